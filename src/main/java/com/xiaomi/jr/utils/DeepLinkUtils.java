/*
 * Launches screens and external targets without letting launch failures escape: each start wrapper
 * catches any exception, logs it and reports success as a boolean. External URLs go through a
 * private ActivityStarter, so the same fallback chain serves Activity and Fragment callers. Home
 * navigation either switches the tab of an open MiFinanceActivity or starts one carrying the
 * caller's extras. Two helpers replace or remove a fragment with commitAllowingStateLoss.
 */
package com.xiaomi.jr.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.common.utils.MifiLog;

public class DeepLinkUtils {

    private static final String TAG = "DeepLinkUtils";

    /**
     * Hides whether an Activity or a Fragment starts the intent; false means the launch threw.
     */
    private interface ActivityStarter {
        boolean startActivity(Intent intent);
    }

    /**
     * Any exception, e.g. no activity able to handle the intent, is logged and gives false instead
     * of reaching the caller.
     */
    public static boolean startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            MifiLog.e(TAG, "startActivity failed - " + e);
        }

        return false;
    }

    public static boolean startActivity(Fragment fragment, Intent intent) {
        try {
            fragment.startActivity(intent);
            return true;
        } catch (Exception e) {
            MifiLog.e(TAG, "startActivity failed - " + e);
        }

        return false;
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            MifiLog.e(TAG, "startActivityForResult failed - " + e);
        }

        return false;
    }

    public static boolean startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent,requestCode);
            return true;
        } catch (Exception e) {
            MifiLog.e(TAG, "startActivityForResult failed - " + e);
        }

        return false;
    }

    /**
     * The boolean result is dropped, so a failed start shows only in the log.
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, new Intent(activity, cls));
    }

    /**
     * With no default URL, a failed app URL falls straight through to the store pages.
     */
    public static void openExternalUrl(final Activity activity, String appUrl) {
        openExternalUrl(activity, appUrl, null);
    }

    public static void openExternalUrl(final Fragment fragment, String appUrl) {
        openExternalUrl(fragment, appUrl, null);
    }

    public static void openExternalUrl(final Activity activity, String appUrl, String defaultUrl) {
        openExternalUrl(new ActivityStarter() {
            @Override
            public boolean startActivity(Intent intent) {
                return DeepLinkUtils.startActivity(activity, intent);
            }
        }, appUrl, defaultUrl);
    }

    public static void openExternalUrl(final Fragment fragment, String appUrl, String defaultUrl) {
        openExternalUrl(new ActivityStarter() {
            @Override
            public boolean startActivity(Intent intent) {
                return DeepLinkUtils.startActivity(fragment, intent);
            }
        }, appUrl, defaultUrl);
    }

    /**
     * The fallback chain tries the app URL, then the default URL, then a market: store page for
     * the app's package, then a web store page. Each step runs only if the previous launch failed.
     * An unparseable app URL stops the chain, and a given but unparseable default URL skips the
     * store steps; without a default URL the store steps follow the app URL.
     */
    private static void openExternalUrl(@NonNull ActivityStarter activityStarter, String appUrl, String defaultUrl) {
        Intent intent = buildExternalIntent(appUrl);
        if (intent != null) {
            if (!activityStarter.startActivity(intent)) {
                Intent defaultIntent = buildExternalIntent(defaultUrl);
                // Continues when no default URL was given or it parsed; a non-empty default that
                // fails to parse ends the chain with a log entry.
                if (TextUtils.isEmpty(defaultUrl) || defaultIntent != null) {
                    if (defaultIntent == null || !activityStarter.startActivity(defaultIntent)) {
                        // fall back to the app store page of the package named by the app url
                        String appPkg = intent.getPackage();
                        if (!TextUtils.isEmpty(appPkg)) {
                            if (!activityStarter.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?back=true&ref=miloan&id=" + appPkg)))) {
                                activityStarter.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://m.appstore.example/details?ref=miloan&id="
                                                + appPkg)));
                            }
                        } else {
                            MifiLog.e(TAG, "package name invalid - " + appPkg);
                        }
                    }
                } else {
                    MifiLog.e(TAG, "intent uri invalid - " + defaultUrl);
                }
            }
        } else {
            MifiLog.e(TAG, "intent uri invalid - " + appUrl);
        }
    }

    /**
     * Returns null when WebUtils cannot parse the string; strings starting with http, which
     * includes https, also get the BROWSABLE category.
     */
    private static Intent buildExternalIntent(String uri) {
        Intent intent = WebUtils.parseUrlIntoIntent(uri);
        if (intent != null) {
            if (uri.startsWith("http")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }
            return intent;
        } else {
            return null;
        }
    }

    public static void openHomeUrl(final Activity activity) {
        openHomeUrl(activity, null);
    }

    public static void openHomeUrl(@NonNull final Activity activity, String appUrl) {
        String tabId = null;
        // The tab comes from the id query parameter, e.g. a URL whose query holds id=loan gives
        // tab loan.
        if (!TextUtils.isEmpty(appUrl)) {
            Uri mifiUri = Uri.parse(appUrl);
            tabId = mifiUri.getQueryParameter(Constants.KEY_ID);
        }

        // An open MiFinanceActivity just switches tab on the UI thread; with no tab id nothing
        // happens at all.
        if (activity instanceof MiFinanceActivity) {
            if (!TextUtils.isEmpty(tabId)) {
                final String fTabId = tabId;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MiFinanceActivity)activity).selectTab(fTabId, false);
                    }
                });
            }
        } else {
            // Otherwise the current intent's extras are forwarded, so the home screen receives the
            // same parameters.
            Bundle bundle = null;
            Intent fromIntent = activity.getIntent();
            if (null != fromIntent) {
                bundle = fromIntent.getExtras();
            }

            startActivity(activity, buildHomeIntent(activity, tabId, bundle));
        }
    }

    private static Intent buildHomeIntent(Context context, String tabId, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(context, MiFinanceActivity.class);
        // CLEAR_TOP closes the activities above an existing MiFinanceActivity in the task instead
        // of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // Put after the copied extras, so a tab from the URL overrides any default page id they
        // carried.
        if (!TextUtils.isEmpty(tabId)) {
            intent.putExtra(Constants.KEY_DEFAULT_PAGE_ID, tabId);
        }
        // from is set to local only when the copied extras did not already name a source.
        if (TextUtils.isEmpty(intent.getStringExtra(Constants.KEY_FROM))) {
            intent.putExtra(Constants.KEY_FROM, Constants.FROM_LOCAL);
        }

        return intent;
    }

    public static Fragment newFragment(FragmentManager fragmentManager, int resId,
                                       Class<? extends Fragment> fClass, Bundle bundle, String tag){
        // The transaction is opened before instantiation; if the class cannot be created, it is
        // never committed and null is returned.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            // newInstance needs an accessible no-argument constructor, otherwise it throws into
            // the catches below.
            Fragment fragment = fClass.newInstance();
            fragment.setArguments(bundle);

            transaction.replace(resId, fragment, tag);
            // commitAllowingStateLoss lets this run after the host has saved its state, but then
            // the change can be lost when that state is restored.
            transaction.commitAllowingStateLoss();
            return fragment;

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment){
        // Failures while removing or committing are only printed.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
