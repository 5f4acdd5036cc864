package com.xiaomi.jr.verification;

import android.content.Context;

/**
 * Told once when a verification flow ends: the result, or null with the error when it could not
 * run (not authorized, no config, ...).
 */
public interface VerificationCallback<T extends VerifyResult> {
    void onResult(Context context, T result, String error);
}
