/*
 * Adjusts an Activity's display density by device type and page route, and passes activity results
 * on to the fragment in the container. adapterDensityWhenCreate picks an override, writes it into
 * the activity's DisplayMetrics and returns the density then in effect. That return value fits the
 * density parameter of adapterDensityWhenResume, which writes a non-zero value back. getDensity
 * reads a density through a chain of fallbacks. All methods are static and keep no state of their
 * own beyond DeviceUtil and ScreenInfo.
 */
package com.xiaomi.miot.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.miot.store.R;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 进行各种适配
 */
public class AdapterHelper {
    private static final String TAG = "AdapterHelper";

    /**
     * Nothing happens when the activity is null or no fragment occupies R.id.container.
     */
    public static void Rn2NativeLoginCallback(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 在 configuration changed 的时候，判断是否需要 activity recreate
     */
    public static boolean onConfigurationChangedNeedActivityRecreate() {
        return DeviceUtil.getInstance().isPadOrFold();
    }

    /**
     * oncreate 折叠屏做相关的适配
     *
     * @param url      页面路由
     * @param activity 页面
     * @return 当前的 density
     */
    public static float adapterDensityWhenCreate(String url, Activity activity) {
        LogUtils.d(TAG, "appName url is " + url + " ,isFold is " + DeviceUtil.getInstance().isFold() + ",isPad is " + DeviceUtil.getInstance().isPad());

        if (isActivityValid(activity)) {
            LogUtils.d(TAG, "adapterDensityWhenCreate: original density is " + activity.getResources().getDisplayMetrics().density);
        }

        // Zero means "no override". On a non-fold device whose url is not in the old list, the
        // system density is left untouched.
        float density = 0;
        if (DeviceUtil.getInstance().isFold()) {
            if (isProVIP(url)) {
                // Scales density to the screen width, e.g. a width of 1080 gives 1080 / 360 = 3.0.
                density = ScreenInfo.getInstance().getScreenWidth() / 360.0f;
            } else {
                // The fixed fold value, the same one getDensity forces on fold devices.
                density = 2.75f;
            }
        } else {
            // List membership needs an exact string match, and a null url is simply not found.
            if (getOldUrlList().contains(url)) {
                //老逻辑，达到合适的宽度
                density = ScreenInfo.getInstance().getScreenWidth() / 360.0f;
            }
        }
        if (density != 0 && isActivityValid(activity)) {
            // Changes the DisplayMetrics held by the activity's Resources, so later dp conversions
            // through them use this value.
            activity.getResources().getDisplayMetrics().density = density;
            LogUtils.d(TAG, "set density is " + density);
        }

        if (isActivityValid(activity)) {
            // Returns the override if one was set, otherwise the original density, and 0 when the
            // activity is unusable.
            return activity.getResources().getDisplayMetrics().density;
        } else {
            return 0;
        }
    }

    /**
     * resume 折叠屏做相关的适配
     * @param activity 页面
     */
    public static void adapterDensityWhenResume(float density, Activity activity) {
        try {
            // A zero density is taken as nothing to restore. Any exception is printed and
            // swallowed, so resume never fails here.
            if (density != 0 && isActivityValid(activity)) {
                LogUtils.d(TAG, "adapterDensityWhenResume: before density is " + activity.getResources().getDisplayMetrics().density);
                activity.getResources().getDisplayMetrics().density = density;

                LogUtils.d(TAG, "adapterDensityWhenResume: after density is " + density);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isActivityValid(Activity activity) {
        // Keeps density code from touching a finishing or destroyed activity.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && activity.getResources() != null;
    }

    private static boolean isProVIP(String url) {
        // A substring match, so extra text around the route still counts. A null or empty url
        // gives false.
        return !TextUtils.isEmpty(url) && url.contains("http://store.example/mfbs/msusr/provip");
    }

    private static ArrayList<String> getOldUrlList() {
        // Builds a new list on each call; the only use shown is a membership test.
        return new ArrayList<>(Arrays.asList(
                "https://store.example/mfbs/mstd/cart",
                "http://store.example/mfbs/msusr/provip"
                ));
    }

    /**
     * Fallback order is the context's density, then the application's, then 2.5f. Example: a null
     * context with an app density of 3.0 returns 3.0, but on a fold device 2.75 is returned
     * regardless.
     */
    public static float getDensity(Context context) {
        float dstDensity = 0;
        if (context != null) {
            dstDensity = context.getResources().getDisplayMetrics().density;
            LogUtils.d(TAG, "页面 density is " + dstDensity);
        }
        if (dstDensity == 0) {
            dstDensity = AppInfo.getContext().getResources().getDisplayMetrics().density;
            LogUtils.d(TAG, "应用 density is " + dstDensity);
        }

        if (dstDensity == 0) {
            dstDensity = 2.5f;
            LogUtils.d(TAG, "density = default value 2.5f");
        }

        //最高优先级，直接覆盖
        if (DeviceUtil.getInstance().isFold()) {
            LogUtils.d(TAG, "isFold density is 2.75f");
            dstDensity = 2.75f;
        }
        return dstDensity;
    }
}
