/*
 * Receives a version and common API level, or an error.
 */
package com.xiaomi.mirn_sdk.bundle;

public interface CheckResultListener {
    void onSuccess(String version, int commonApiLevel);

    void onFailed(int errCode, String errMsg);
}
