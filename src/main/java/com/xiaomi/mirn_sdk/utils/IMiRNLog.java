package com.xiaomi.mirn_sdk.utils;

/**
 * Where the SDK's log lines go when the host sets one (MiRNManager.setMiRNLog).
 */
public interface IMiRNLog {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
