package com.xiaomi.loan.sdk;

import android.content.Context;

import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;
import com.xiaomi.jr.feature.codepay.CodePay;
import com.xiaomi.jr.mipay.codepay.ui.CodePayActivity;

/**
 * In the SDK build every web link of the module opens in the SDK's own activity; the code-pay
 * link opens the code-pay screen.
 */
public class MiFiDeeplinkConfig {
    public static void config(Context context) {
        DeeplinkConfig.setDefaultRouteBuilder(url -> new DeeplinkPolicy.ActivityTarget(
                url != null && url.startsWith(CodePay.CODEPAY_DEEPLINK) ? CodePayActivity.class : MiFinanceActivity.class, null, null));
    }
}
