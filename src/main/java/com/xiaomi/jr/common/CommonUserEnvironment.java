/*
 * Keeps a single static InfoCallback for all callers, so setInfoCallback must run before
 * getInfoCallback, and a later set replaces the earlier one.
 */
package com.xiaomi.jr.common;

public class CommonUserEnvironment {
    private static InfoCallback sInfoCallback;

    public static void setInfoCallback(InfoCallback infoCallback) {
        sInfoCallback = infoCallback;
    }

    public static InfoCallback getInfoCallback() {
        // A callback that was never set, or was set to null, throws here.
        if (sInfoCallback == null) {
            throw new IllegalStateException("hasn't set InfoCallback yet");
        }

        return sInfoCallback;
    }

    public interface InfoCallback {
        String getAccountStorage();

        String getChannel();
    }
}
