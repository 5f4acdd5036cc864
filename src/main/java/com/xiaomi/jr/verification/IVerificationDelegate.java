/*
 * Declares the single entry point that starts verification from a context, detector configuration,
 * token and app key.
 */
package com.xiaomi.jr.verification;

import android.content.Context;

import com.xiaomi.jr.verification.livenessdetection.DetectorConfig;

public interface IVerificationDelegate {
    void start(Context context, DetectorConfig detectorConfig,String token, String bizAppKey);
}
