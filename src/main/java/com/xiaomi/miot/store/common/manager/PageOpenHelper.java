/*
 * Starts a page activity for a URL, choosing the activity class from the URL's path and query
 * flags. openPage picks among the MiotStore activity classes, and openYPMiRNPage applies the same
 * rules to the RN activity classes. Both parse the href once, start the page for a result when a
 * calling activity is given, and otherwise start it from the application context in a new task.
 */
package com.xiaomi.miot.store.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.miot.store.mirn.RNLiveSingleTaskMainActivity;
import com.xiaomi.miot.store.mirn.RNMainActivity;
import com.xiaomi.miot.store.mirn.RNSingleTaskMainActivity;
import com.xiaomi.miot.store.mirn.RNTransparentMainActivity;
import com.xiaomi.miot.store.ui.MiotStoreLiveSingleTaskMainActivity;
import com.xiaomi.miot.store.ui.MiotStoreMainActivity;
import com.xiaomi.miot.store.ui.MiotStoreSingleTaskMainActivity;
import com.xiaomi.miot.store.ui.MiotStoreTransparentMainActivity;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.common.util.UrlUtils;

public class PageOpenHelper {

    public static void openPage(Activity from, String href, int requestCode) {
        // An empty or null href opens nothing.
        if (TextUtils.isEmpty(href)) {
            return;
        }

        Uri uri = Uri.parse(href);
        // getBooleanQueryParameter treats a missing flag as false, and a present one as false only
        // when its value is "false" or "0", ignoring case, so isSingleTask=1 and isSingleTask=yes
        // both count as true. An opaque href such as mailto:x makes it throw.
        boolean enableTransParent = uri.getBooleanQueryParameter("enableTransParent", false);
        boolean isSingleTask = uri.getBooleanQueryParameter("isSingleTask", false);

        String path = UrlUtils.getPath(href);
        // Precedence: a "live" path wins, then isSingleTask, then enableTransParent, and otherwise
        // the default main activity is used. Example: a live path with ?isSingleTask=true still
        // opens the live activity.
        Class targetClass = MiotStoreMainActivity.class;
        if ("live".equals(path)) {
            targetClass = MiotStoreLiveSingleTaskMainActivity.class;
        } else if (isSingleTask) {
            targetClass = MiotStoreSingleTaskMainActivity.class;
        } else if (enableTransParent) {
            targetClass = MiotStoreTransparentMainActivity.class;
        }

        if (from != null) {
            //is called from activity context, start this activity
            Intent intent = new Intent(from, targetClass);
            intent.setData(uri);
            from.startActivityForResult(intent, requestCode);
        } else {
            // is not called from activity context, start activity with flag FLAG_ACTIVITY_NEW_TASK
            Context context = AppInfo.getContext();
            Intent intent = new Intent(context, targetClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * Same parsing, precedence and launch rules as openPage, but targeting the RN activity
     * classes.
     */
    public static void openYPMiRNPage(Activity from, String href, int requestCode){
        if (TextUtils.isEmpty(href)) {
            return;
        }

        Uri uri = Uri.parse(href);
        boolean enableTransParent = uri.getBooleanQueryParameter("enableTransParent", false);
        boolean isSingleTask = uri.getBooleanQueryParameter("isSingleTask", false);

        String path = UrlUtils.getPath(href);
        Class targetClass = RNMainActivity.class;
        if ("live".equals(path)) {
            targetClass = RNLiveSingleTaskMainActivity.class;
        } else if (isSingleTask) {
            targetClass = RNSingleTaskMainActivity.class;
        } else if (enableTransParent) {
            targetClass = RNTransparentMainActivity.class;
        }

        if (from != null) {
            //is called from activity context, start this activity
            Intent intent = new Intent(from, targetClass);
            intent.setData(uri);
            from.startActivityForResult(intent, requestCode);
        } else {
            // is not called from activity context, start activity with flag FLAG_ACTIVITY_NEW_TASK
            Context context = AppInfo.getContext();
            Intent intent = new Intent(context, targetClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }
}
