/*
 * openDeeplink decides by scheme. For a web link it asks the configured RouteBuilder for a Target
 * and builds an intent with a "url" extra and an optional "title" extra, then either hands it to a
 * CustomTarget's handler or starts the ActivityTarget's class. Each activity start goes through
 * one helper, which adds NEW_TASK outside an Activity and turns ActivityNotFoundException into
 * false.
 */
package com.xiaomi.jr.deeplink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;

/**
 * Opens the module's links: http(s) links go to the route the host configured in DeeplinkConfig,
 * any other scheme to the app that handles it.
 */
public class DeeplinkUtils {
    private static final String TAG = "DeeplinkUtils";

    public static boolean DEBUG = false;

    /**
     * False when the link is empty or has no route.
     */
    public static boolean openDeeplink(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // A link with a non-web scheme skips the route builder and goes straight to the system,
        // with no backup url.
        if (!isWebUrl(url)) {
            return openExternalUrl(context, url, null);
        }
        DeeplinkConfig.RouteBuilder builder = DeeplinkConfig.getDefaultRouteBuilder();
        DeeplinkPolicy.Target target = builder != null ? builder.build(url) : null;
        if (target == null) {
            MifiLog.w(TAG, "no route for " + url);
            return false;
        }
        Intent intent = new Intent();
        // The target's url and title win over the link's; a null field keeps the caller's value,
        // and an empty final title adds no "title" extra.
        intent.putExtra("url", target.url != null ? target.url : url);
        String finalTitle = target.title != null ? target.title : title;
        if (!TextUtils.isEmpty(finalTitle)) {
            intent.putExtra("title", finalTitle);
        }
        if (DEBUG) {
            MifiLog.d(TAG, "openDeeplink " + url + " -> " + target.getClass().getSimpleName());
        }
        if (target instanceof DeeplinkPolicy.CustomTarget) {
            ((DeeplinkPolicy.CustomTarget) target).handler.handle(context, intent);
            return true;
        }
        // Any target that is not a CustomTarget is treated as an ActivityTarget.
        intent.setClass(context, ((DeeplinkPolicy.ActivityTarget) target).activityClass);
        return startActivity(context, intent);
    }

    public static boolean openExternalUrl(Context context, String url) {
        return openExternalUrl(context, url, null);
    }

    /**
     * Opens the url in the app that handles it; when none does, the backup url the same way.
     */
    public static boolean openExternalUrl(Context context, String url, String backupUrl) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (startActivity(context, intent)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(backupUrl)) {
            // The backup url is tried with no backup of its own, so the recursion stops after one
            // level.
            return openExternalUrl(context, backupUrl, null);
        }
        return false;
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        // The scheme is compared ignoring case; a url with no scheme gives null and counts as
        // external.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Outside an Activity there is no task to start into, so the platform needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            MifiLog.w(TAG, "no activity for " + intent);
            return false;
        }
    }
}
