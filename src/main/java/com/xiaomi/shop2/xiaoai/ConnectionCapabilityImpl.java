package com.xiaomi.shop2.xiaoai;

import com.xiaomi.ai.android.capability.ConnectionCapability;

/**
 * The voice engine's connection hooks: the engine's defaults serve.
 */
public class ConnectionCapabilityImpl extends ConnectionCapability {
}
