package com.xiaomi.jr.hybrid;

/**
 * Base of the features pages call; each subclass is named by @Feature and its actions by @Action.
 */
public abstract class HybridFeature {
}
