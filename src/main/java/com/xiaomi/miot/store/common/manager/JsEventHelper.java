/*
 * Delivers named events with a WritableMap payload to React Native JavaScript. It sends either
 * through the device event emitter of one or several ReactContexts, or by enqueuing a call on
 * every bundle instance BundleManager reports as loaded. It also converts plain Java maps into
 * WritableMaps for these calls. All three senders return false at once for a null payload, before
 * anything is logged.
 */
package com.xiaomi.miot.store.common.manager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.yrn.manager.YRNBizInstance;
import com.xiaomi.youpin.bundle.BizInstanceInfo;
import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.log.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsEventHelper {
    private static final String TAG = "RNAppStoreApiManager";

    /**
     * 发送JS事件（dataMap）
     */
    public static boolean sendJsEventMap(String action, WritableMap params, ReactContext reactContext) {
        if (params == null) {
            return false;
        }
        LogUtils.d(TAG, "send js EventMap (): " + action + " data:" + params.toString());
        // Emitting needs a live catalyst instance; a null context or one whose bridge is not up
        // fails with false instead of throwing.
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            LogUtils.d(TAG,"sendJsEventMap failure because not initialized");
            return false;
        }
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(action, params);
        } catch (Exception e) {
            LogUtils.d(TAG,"YouPinError to send js event map.");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 发送JS事件（dataMap）
     */
    public static boolean sendJsEventMap(String action, WritableMap params, List<ReactContext> reactContextList) {
        if (params == null) {
            return false;
        }
        LogUtils.d(TAG, "send js EventMap (): " + action + " data:" + params.toString());
        // A null or empty list counts as failure.
        if(reactContextList == null || reactContextList.size() == 0){
            return false;
        }
        // Stays true only if every context receives the event; a bad context sets it false but the
        // loop goes on. Example: with three contexts and the second inactive, the first and third
        // still get the event and the result is false.
        boolean isSuccess = true;
        for(ReactContext reactContext : reactContextList) {
            if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
                LogUtils.d(TAG, "sendJsEventMap failure because not initialized");
                isSuccess = false;
                continue;
            }
            try {
                // Each emit gets its own copy, so one map is never handed to more than one emit
                // call.
                WritableMap writableMap = params.copy();
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(action, writableMap);
            } catch (Exception e) {
                LogUtils.d(TAG, "YouPinError to send js event map.");
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 法向新的RN通知事件，所有页面都能收到
     */
    public static boolean sendJsEventMapInYrnMode(String action, WritableMap params) {
        if (params == null) {
            return false;
        }
        LogUtils.d(TAG, "send js EventMap (): " + action + " data:" + params.toString());

        // Sends to each loaded instance and skips entries whose instance is null; the result is
        // true whenever params is non-null, even when no instance is loaded.
        ConcurrentHashMap<String, BizInstanceInfo> mapLoadedInstance = BundleManager.getInstance().getMapLoadedInstance();
        if(mapLoadedInstance!=null && mapLoadedInstance.size()>0){
            for(Map.Entry<String,BizInstanceInfo> entry : mapLoadedInstance.entrySet()){
                YRNBizInstance instance = entry.getValue().getInstance();

                if(instance!=null){
                    WritableMap writableMap = params.copy();
                    //新版需要传以下格式
                    WritableNativeArray writableNativeArray = new WritableNativeArray();
                    writableNativeArray.pushMap(writableMap);
                    instance.enqueueJSCall("DeviceEventManager", action, writableNativeArray);
                }
            }
        }

        return true;
    }

    /**
     * Converts WritableMap from Map
     */
    public static WritableMap convertMap(Map<String, Object> data) {
        // Null or empty input gives null, not an empty map. Only String, Float, Double, Boolean
        // and Integer values are copied, with Float widened to double; other types, including Long
        // and null values, are dropped. Example: {a=1, b=2L, c="x", d=1.5f} becomes {a:1, c:"x",
        // d:1.5}.
        if (data != null && data.size() > 0) {
            WritableMap writableMap = Arguments.createMap();
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value instanceof String) {
                    writableMap.putString(key, (String) value);
                } else if (value instanceof Float || value instanceof Double){
                    writableMap.putDouble(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    writableMap.putBoolean(key, (boolean) value);
                } else if (value instanceof Integer) {
                    writableMap.putInt(key, (int) value);
                }
            }
            return writableMap;
        } else {
            return null;
        }
    }

}
