/*
 * Turns page visibility, view size and configuration changes into events for JavaScript, all sent
 * through the RNAppStoreApiManager singleton. The four visibility senders share one shape: an
 * empty url is logged and dropped, otherwise the instance id and url go out under a fixed event
 * name. The size and configuration senders build a WritableMap of size or change data plus device
 * details and a screen compat ratio looked up from the url's path.
 */
package com.xiaomi.miot.store.mirn;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.miot.store.adapter.AdapterHelper;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.youpin.common.util.ScreenUtils;
import com.xiaomi.youpin.common.util.UrlUtils;
import com.xiaomi.youpin.log.LogUtils;

import java.util.HashMap;

public class RNEventHelper {
    public static void sendWillFullAppearEvent(String rnName, int instanceId, String url){
        if (TextUtils.isEmpty(url)) {
            MiRNLogUtils.e("RNViewEventHelper", "sendWillFullAppearEvent url is Empty!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The instance id travels as a string, so 7 arrives as "7"; sendPageSizeChangeEvent sends
        // it as a number instead.
        params.put("instance", String.valueOf(instanceId));
        params.put("url", url);
        RNAppStoreApiManager.getInstance().sendJsEvent("willFullAppear", params);
    }

    public static void sendWillAppearEvent(String rnName, int instanceId, String url){
        if (TextUtils.isEmpty(url)) {
            MiRNLogUtils.e("RNViewEventHelper", "sendWillAppearEvent url is Empty!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("instance", String.valueOf(instanceId));
        params.put("url", url);
        RNAppStoreApiManager.getInstance().sendJsEvent("willAppear", params);
    }

    public static void sendWillDisappearEvent(String rnName, int instanceId, String url){
        if (TextUtils.isEmpty(url)) {
            MiRNLogUtils.e("RNViewEventHelper", "sendWillDisappearEvent url is Empty!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("instance", String.valueOf(instanceId));
        params.put("url", url);
        RNAppStoreApiManager.getInstance().sendJsEvent("willDisappear", params);
    }

    public static void sendWillFullDisappearEvent(String rnName, int instanceId, String url){
        if (TextUtils.isEmpty(url)) {
            MiRNLogUtils.e("RNViewEventHelper", "sendWillFullDisappearEvent url is Empty!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("instance", String.valueOf(instanceId));
        params.put("url", url);
        RNAppStoreApiManager.getInstance().sendJsEvent("willFullDisappear", params);
    }

    public static void sendPageSizeChangeEvent(Context context, String rnName, int width, int height, String url, int instanceId){
        // A zero width or height sends nothing, so JS is never told about a zero-size view.
        if (width == 0 || height == 0) {
            return;
        }
        final float density = AdapterHelper.getDensity(context);
        // Pixels are converted to dp and rounded to the nearest whole number: 1080 px at density
        // 2.75 gives 392.7 + 0.5 = 393.2, stored as 393.
        int widthDp = (int)(width / density + 0.5f);
        int heightDp = (int)(height / density + 0.5f);
        WritableMap params = Arguments.createMap();
        // Both raw pixels and dp are sent, so JS can use either.
        params.putInt("width", width);
        params.putInt("height", height);
        params.putInt("widthDp", widthDp);
        params.putInt("heightDp", heightDp);
        // screen compat ratio
        String path = UrlUtils.getPath(url);
        float ratio = ScreenUtils.getScreenCompatRatio(path);
        // ratio is computed either way and appears in the log, but it and inMultiScreenDevice
        // reach JS only when a context was given.
        if(context != null) {
            params.putBoolean("inMultiScreenDevice", ScreenUtils.inMultiScreenDevice(context));
            params.putDouble("ratio", ratio);
        }
        params.putString("deviceModel", ScreenUtils.getDeviceModel());
        params.putBoolean("isLargeScreen", ScreenUtils.inLargeScreen());
        params.putInt("instance", instanceId);
        RNAppStoreApiManager.getInstance().sendJsEventMap("viewSizeChanged", params);
        LogUtils.d("ViewUtils", "sendPageSizeChangeEvent::widthDp:" + widthDp + "--heightDp:" + heightDp + "--instance:" + instanceId + "--ratio:" + ratio);
    }

    /**
     * Sends the configuration info to JS only when the smallest screen size has changed.
     */
    public static void sendOnConfigurationChangedEvent(Context context, String rnName, Configuration oldCfg, Configuration newDfg, String url){
        // Missing either configuration sends nothing.
        if (oldCfg == null || newDfg == null) {
            return;
        }

        // updateFrom copies the new values into oldCfg and returns a bitmask of the fields that
        // differed, so the caller's old configuration is changed in place and a second call with
        // the same pair finds no difference.
        int diff = oldCfg.updateFrom(newDfg);
        // screenLayoutChanged tests the screen size bit, while screenSizeChanged tests the
        // smallest screen size bit.
        boolean screenLayoutChanged = ((diff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0) ? true : false;
        boolean screenSizeChanged = ((diff & ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE) != 0) ? true : false;
        // Only a change of smallest screen width lets the event through; a plain rotation usually
        // changes just the screen size and so sends nothing.
        if(!screenSizeChanged) {
            return;
        }

        WritableMap params = Arguments.createMap();
        if(context != null) {
            params.putBoolean("inMultiScreenDevice", ScreenUtils.inMultiScreenDevice(context));
        }
        // String.valueOf turns a null model into the text "null" rather than leaving a null entry.
        params.putString("deviceModel", String.valueOf(ScreenUtils.getDeviceModel()));
        params.putBoolean("isLargeScreen", ScreenUtils.inLargeScreen());
        params.putBoolean("screenLayoutChanged",screenLayoutChanged);
        // Always true at this point, because the unchanged case returned above.
        params.putBoolean("displaySizeChange",screenSizeChanged);
        // screen compat ratio
        String path = UrlUtils.getPath(url);
        float ratio = ScreenUtils.getScreenCompatRatio(path);
        params.putDouble("ratio", ratio);
        RNAppStoreApiManager.getInstance().sendJsEventMap("on_configuration_info_changed", params);
    }
}
