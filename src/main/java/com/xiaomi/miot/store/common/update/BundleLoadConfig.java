package com.xiaomi.miot.store.common.update;

/**
 * How RN bundles load: 1 = split bundles (common + business), 0 = one full bundle.
 */
public class BundleLoadConfig {

    public static volatile int BUNDLE_LOAD_STRATEGY = 1;
}
