package com.xiaomi.jr.appbase;

import android.content.Context;

import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.verification.VerificationUserEnvironment;

/**
 * To go to the particular verification result page.
 */
public class MiFiVerificationCallback implements VerificationUserEnvironment.Callback {
    @Override
    public void gotoVerificationResult(Context context, String verificationType, String callbackUrl) {
        // Opens the callback URL as a deeplink and passes the verification type with it.
        DeeplinkUtils.openDeeplink(context, callbackUrl, verificationType);
    }
}
