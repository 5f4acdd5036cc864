package com.xiaomi.loan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.jr.config.AppConfig;
import com.xiaomi.jr.config.ConfigManager;
import com.xiaomi.jr.deeplink.DeeplinkConfig;
import com.xiaomi.jr.deeplink.DeeplinkPolicy;
import com.xiaomi.jr.feature.codepay.CodePay;
import com.xiaomi.jr.mipay.codepay.ui.CodePayActivity;
import com.xiaomi.jr.utils.Constants;

/**
 * In the SDK build the module's links open in the SDK's own activities: the code-pay link in the
 * code-pay screen; a link the page config maps to a native page ("jump_native", as the finance
 * app's own links have it) in the finance app's tab screen at that page's tab; any other link in
 * the SDK's web page.
 */
public class MiFiDeeplinkConfig {
    public static void config(Context context) {
        ConfigManager.getInstance().loadConfig();
        DeeplinkConfig.setDefaultRouteBuilder(url -> {
            if (url != null && url.startsWith(CodePay.CODEPAY_DEEPLINK)) {
                return new DeeplinkPolicy.ActivityTarget(CodePayActivity.class, null, null);
            }
            Intent link = com.xiaomi.jr.utils.DeeplinkPolicy.buildIntent(null, url);
            if (!link.getBooleanExtra("jump_native", false)) {
                return new DeeplinkPolicy.ActivityTarget(MiFinanceActivity.class, null, null);
            }
            AppConfig.ConfigSection.ConfigEntry entry =
                    com.xiaomi.jr.utils.DeeplinkPolicy.getConfigurationEntry(link.getStringExtra("url"));
            return new DeeplinkPolicy.CustomTarget((ctx, intent) -> {
                link.setClass(ctx, com.xiaomi.jr.MiFinanceActivity.class);
                link.putExtra(Constants.KEY_DEFAULT_PAGE_ID, entry != null ? entry.id : null);
                if (!(ctx instanceof Activity)) {
                    link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(link);
            }, null, null);
        });
    }
}
