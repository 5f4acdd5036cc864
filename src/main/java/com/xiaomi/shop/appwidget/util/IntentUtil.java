/*
 * Builds PendingIntents from intent URI strings. getPendingIntentByUri rejects empty input and
 * hands off to getActivityByUriClearTop. That method parses the string with Intent.parseUri and
 * asks canResolveIntent whether the package manager has an activity for it. If not, it falls back
 * to a plain ACTION_VIEW intent on the same string. Both paths start the activity in a new task
 * with clear-top, and any failure ends in null.
 */
package com.xiaomi.shop.appwidget.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.ToastUtil;

import java.net.URISyntaxException;

public class IntentUtil {

    private static final String TAG = "IntentUtil";

    private IntentUtil() {
    }

    public static PendingIntent getPendingIntentByUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return getActivityByUriClearTop(context, uri);
    }

    private static PendingIntent getActivityByUriClearTop(Context context, String uri) {
        if (TextUtils.isEmpty(uri) || context == null) {
            return null;
        }

        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            // A parse failure only shows a toast; intent stays null, so canResolveIntent returns
            // false and the ACTION_VIEW fallback below is used.
            ToastUtil.show("no data");
        }
        boolean canOpen = canResolveIntent(context, intent);
        try {
            if (canOpen && intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is taken from the uri, so intents that differ only in extras
                // get their own PendingIntent instead of sharing one.
                return PendingIntent.getActivity(context, uri.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // Reached when parsing failed or no activity resolves; the raw string becomes the
                // data Uri and request code 0 is used.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse(uri));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                return PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            Log.e(TAG, "startActivityByUriClearTop " + e.getMessage());

        }
        return null;
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            // resolveActivity returns null when no activity matches, and an exception here is also
            // treated as unresolvable.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "canResolveIntent", e);
        }
        return false;
    }
}
