/*
 * Helpers for hosting shop content inside another screen. Some methods decide whether a URL is
 * shown as embedded H5, start the plugin webview as an embedded activity and strip its window down
 * to the content view, and fill launch bundles for React Native pages. The bundle helpers change
 * the bundle they are given and return that same bundle.
 */
package com.xiaomi.miot.store.utils;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xiaomi.miot.store.adapter.AdapterHelper;
import com.xiaomi.miot.store.mirn.RNConfig;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.youpin.common.util.ScreenUtils;
import com.xiaomi.youpin.common.util.UrlUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.lifecycle.AppLifecycleManager;

public class ViewUtils {

    private static final String TAG = "AdapterUtils";

    public static boolean isEmbedH5(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("_embed_type");
            if ("h5".equals(type)) {
                return true;
            }
            if (url.contains("/mfbs/")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The context argument is ignored; the manager comes from the app-wide lifecycle singleton and
     * may be null.
     */
    private static LocalActivityManager getLocalActivityManager(Context context) {
        return AppLifecycleManager.getInstance().getLocalActivityManager();
    }

    /**
     * Returns null when there is no manager. Otherwise it returns the started activity's decor
     * view, already trimmed so it can be attached elsewhere.
     */
    public static View createActivityView(Context context, String url) {
        LocalActivityManager manager = getLocalActivityManager(context);
        if (manager == null) {
            LogUtils.e("ViewUtils", "mLocalActivityManager is null");
            return null;
        }

        // build bundle
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("show_cart", false);
        bundle.putBoolean("show_title", false);
        bundle.putBoolean("fullscreen_mode", true);

        Uri uri = Uri.parse("ShopPlugin://com.xiaomi.shop2.plugin.webview.RootFragment");
        // The same string is both the `pluginId` extra and the id under which the manager tracks
        // the embedded activity.
        String pluginId = "111";
        Intent intent = new Intent();
        intent.putExtra("pluginId", pluginId);
        intent.putExtras(bundle);
        intent.setAction("com.xiaomi.shop2.pluginRoot");
        intent.setPackage(ShopApp.instance.getPackageName());
        intent.setData(uri);

        // launch activity and return root view
        Window window = manager.startActivity(pluginId, intent);
        View decorView = window.getDecorView();

        adjustCartDecorView(decorView);
        return decorView;
    }

    /**
     * 把 decorView 层层剥到 android.R.id.primary 所在的层级，只保留该层级的 View
     */
    private static void adjustCartDecorView(View decorView) {
        // Takes the first `android.R.id.primary` view, or a nested one with that id inside it if
        // there is one. That view is detached from its parent, because `addView` rejects a child
        // that still has a parent. The detach also drops its siblings. It then becomes the decor
        // view's only child. Cast failures are logged and leave the views untouched.
        try {
            ViewGroup toSetView = (ViewGroup) decorView;
            ViewGroup directView = (ViewGroup) forceFindSubViewById(toSetView, android.R.id.primary);
            if (directView != null) {
                ViewGroup childDirectView = (ViewGroup) forceFindSubViewById(directView, android.R.id.primary);
                if (childDirectView == null) {
                    childDirectView = directView;
                }

                ViewGroup parentView = (ViewGroup) childDirectView.getParent();
                parentView.removeAllViews();

                toSetView.removeAllViews();
                toSetView.addView(childDirectView);
            } else {
                Log.d(TAG, "find directView failed, adjustCartDecorView failed.");
            }
        } catch (Exception e) {
            Log.d(TAG, "adjustCartDecorView failed.", e);
            return;
        }
    }

    /**
     * Depth-first search that returns the first descendant with the given id, or null. A child
     * group whose own id matches is returned without searching inside it, and negative ids such as
     * `View.NO_ID` never match.
     */
    private static View forceFindSubViewById(ViewGroup parentView, int id) {
        if (id < 0) {
            return null;
        }

        View sonView = null;
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parentView.getChildAt(i);
            if (childView.getId() == id) {
                sonView = childView;
            } else if (childView instanceof ViewGroup) {
                // 递归寻找
                sonView = forceFindSubViewById((ViewGroup) childView, id);
            }
            // Stopping at the first hit matters, because a later child group would reassign
            // `sonView` with its own, possibly null, search result.
            if (sonView != null) {
                break;
            }
        }
        return sonView;
    }

    public static Bundle handleBundle(Bundle mBundle) {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        String url = mBundle.getString(RNConfig.KEY_URL);
        if (mBundle.getBoolean("root", false) && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("root", "1");
            url = builder.toString();
        }
        if (TextUtils.isEmpty(url)) {
            url = "https://m.dorleno/shop/main";
        }
        mBundle.putString(RNConfig.KEY_URL, url);
        return mBundle;
    }

    /**
     * Returns null for a null bundle. The dp sizes round to nearest, so a width of 1080 at density
     * 2.75 gives 392.7 + 0.5, which truncates to 393.
     */
    public static Bundle addParamsToStartRN(Context context, Bundle bundle, int width, int height, String url, boolean hasExtra, Bundle comInfo, Bundle buzInfo) {
        if (bundle == null) {
            return null;
        }
        float density = AdapterHelper.getDensity(context);
        bundle.putInt("miotstore_view_width", width);
        bundle.putInt("miotstore_view_height", height);
        bundle.putInt("miotstore_view_width_dp", (int) (width / density + 0.5f));
        bundle.putInt("miotstore_view_height_dp", (int) (height / density + 0.5f));
        bundle.putInt("miotstore_screen_layout_size", ScreenUtils.getScreenSize());
        bundle.putBoolean("miotstore_is_embede_Activity", DeviceUtil.getInstance().getIsEmbeActivity());
        bundle.putBoolean("miotstore_is_in_fold", DeviceUtil.getInstance().getIsInFold());
        bundle.putBoolean("miotstore_is_fold", DeviceUtil.getInstance().isFold());
        bundle.putBoolean("miotstore_is_pad", DeviceUtil.getInstance().isPad());

        // Without a context, `inMultiScreenDevice` and `ratio` are left unset.
        if (context != null) {
            bundle.putBoolean("inMultiScreenDevice", ScreenUtils.inMultiScreenDevice(context));
            bundle.putDouble("ratio", ScreenUtils.getScreenCompatRatio(UrlUtils.getPath(url)));
        }
        bundle.putString("deviceModel", ScreenUtils.getDeviceModel());
        bundle.putBoolean("isLargeScreen", ScreenUtils.inLargeScreen());

        if (!hasExtra) {
            return bundle;
        }
        // When `hasExtra` is true, both bundles are stored as given, even if null.
        bundle.putBundle("comInfo", comInfo);
        bundle.putBundle("buzInfo", buzInfo);

        return bundle;
    }

}
