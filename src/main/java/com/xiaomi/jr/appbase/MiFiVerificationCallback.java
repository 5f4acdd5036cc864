package com.xiaomi.jr.appbase;

import android.content.Context;

import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.verification.VerificationUserEnvironment;

/**
 * To go to the particular verification result page.
 */
public class MiFiVerificationCallback implements VerificationUserEnvironment.Callback {
    @Override
    public void gotoVerificationResult(Context context, String resultUrl, String title) {
        // The verification screens pass the result URL, then the page title; openDeeplink takes
        // the title first.
        DeeplinkUtils.openDeeplink(context, title, resultUrl);
    }
}
