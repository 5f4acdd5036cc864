/*
 * Sends a named event with a map payload to JavaScript through the device event emitter, to one
 * React context or to a list of them. Both overloads return false for a null payload and log every
 * attempt. A context only receives the event when it has an active Catalyst instance. Errors
 * thrown while emitting are logged and turned into a false result rather than rethrown.
 */
package com.xiaomi.mirn.view.helper;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;

import java.util.List;

public class MiRNJsEventHelper {
    private static final String TAG = "MIRN_YRNV3_SDK";

    /**
     * 向指定的ReactContext发送JS事件
     *
     * @param eventName  eventName
     * @param data       data
     * @param reactContext reactContext
     * @return 是否成功发送
     */
    public static boolean sendJsEventMap(String eventName, WritableMap data, ReactContext reactContext) {
        // A null payload is rejected before logging, because the log line calls data.toString().
        if (data == null) {
            return false;
        }

        MiRNLogUtils.d(TAG, "MiRNJsEventHelper.sendJsEventMap: " + eventName + " data:" + data.toString());
        // A null context, or one without an active Catalyst instance, cannot reach JavaScript, so
        // the method returns false and throws nothing.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            try {
                WritableMap dataTrans = data;
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                emitter.emit(eventName, dataTrans);
                return true;
            } catch (Exception e) {
                MiRNLogUtils.e(TAG, "MiRNJsEventHelper.sendJsEventMap: send js event map meet error!" + e);
                e.printStackTrace();
            }
        } else {
            MiRNLogUtils.d(TAG, "MiRNJsEventHelper.sendJsEventMap: failure because not initialized");
        }
        return false;
    }

    /**
     * 向列表中的每个ReactContext发送JS事件，全部成功才返回true
     *
     * @param eventName       eventName
     * @param data            data
     * @param reactContextList reactContextList
     * @return 是否成功发送
     */

    public static boolean sendJsEventMap(String eventName, WritableMap data, List<ReactContext> reactContextList) {
        if (data == null) {
            return false;
        }

        MiRNLogUtils.d(TAG, "MiRNJsEventHelper.sendJsEventMap: " + eventName + " data:" + data.toString());
        boolean success = true;
        // A null or empty list returns false, even though no single context failed.
        if (reactContextList != null && reactContextList.size() != 0) {
            for (ReactContext reactContext : reactContextList) {
                if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
                    try {
                        // Each context is given its own copy of the payload rather than the shared
                        // map.
                        WritableMap dataTrans = data.copy();
                        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                        emitter.emit(eventName, dataTrans);
                    } catch (Exception e) {
                        MiRNLogUtils.e(TAG, "MiRNJsEventHelper.sendJsEventMap: send js event map meet error!" + e);
                        e.printStackTrace();
                        // A failure only marks the overall result false and the loop keeps going;
                        // e.g. with three contexts where the second is inactive, two events are
                        // emitted and the method returns false.
                        success = false;
                    }
                } else {
                    MiRNLogUtils.d(TAG, "MiRNJsEventHelper.sendJsEventMap: failure because not initialized");
                    success = false;
                }
            }
            return success;
        }
        return false;
    }

}
