package com.xiaomi.loan.sdk;

import android.content.Context;

import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;

/**
 * In the SDK build every web link of the module opens in the SDK's own activity.
 */
public class MiFiDeeplinkConfig {
    public static void config(Context context) {
        DeeplinkConfig.setDefaultRouteBuilder(url -> new DeeplinkPolicy.ActivityTarget(MiFinanceActivity.class, null, null));
    }
}
