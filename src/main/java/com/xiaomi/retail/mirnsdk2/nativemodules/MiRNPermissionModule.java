/*
 * Exposes runtime permission checks and requests to JavaScript as the MiRNPermission module, keyed
 * by an integer type from 0 to 5. Each type except notifications maps to manifest permissions
 * through changePermissions. getPermissionStatus checks those permissions with
 * checkSelfPermission, and requestPermission passes them to DynamicPermissionUtils. Notifications
 * are handled on their own path: their status comes from NotificationManagerCompat, and a request
 * opens the system settings screen, stores the callback and a flag, and reports the result from
 * onHostResume when the user returns. Every answer puts a status of 0 for granted or -1 for denied
 * inside a common success map.
 */
package com.xiaomi.retail.mirnsdk2.nativemodules;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.retail.mirnsdk2.util.DynamicPermissionUtils;
import com.xiaomi.retail.mirnsdk2.util.RnCallbackMapUtils;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;

public class MiRNPermissionModule extends MiRNBaseJavaModule implements LifecycleEventListener {

    //权限：0.储存 1.相机 2.录音 3.地址 4.网络 5.通知
    private static final int MSPERMISSION_TYPE_PHOTO = 0;
    private static final int MSPERMISSION_TYPE_CAMERA = 1;
    private static final int MSPERMISSION_TYPE_AUDIO = 2;
    private static final int MSPERMISSION_TYPE_LOCATION = 3;
    private static final int MSPERMISSION_TYPE_NETWORK = 4;
    private static final int MSPERMISSION_TYPE_NOTIFICATION = 5;
    private static final int MSPERMISSION_GRANTED = 0;
    /**
     * This is also the default for a missing type key, so an absent type and an explicit -1 both
     * take the unknown-type error path. It shares the value -1 with MSPERMISSION_DENIED.
     */
    private static final int MSPERMISSION_TYPE_UNKNOWN = -1;
    private static final int MSPERMISSION_DENIED = -1;

    //获取到通知权限后回调给js的回调
    private Callback mCallback;
    //判断是否从通知权限设置页面返回，用于生命周期
    private int checkPermissionFlag = 0;

    public MiRNPermissionModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onHostResume would never run, and a notification request would
        // never answer its callback.
        mReactContext.addLifecycleEventListener(this);

    }

    @NonNull
    @Override
    public String getName() {
        return "MiRNPermission";
    }

    /**
     * 获取权限状态
     *
     * @ReadableMap.
     * { type: 0 }
     * 0, 1, 2, 3, 4, 5
     * 0：储存，1：相机，2：音频，3：地址，4：网络，5：通知
     */
    @ReactMethod
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPermissionStatus(ReadableMap map, Callback callback) {
        // A map without a type key yields -1 and is rejected. Other values outside 0 to 5 pass
        // this check, get null from changePermissions and are reported as denied.
        int type = RnMapUtils.optInt(map, "type", MSPERMISSION_TYPE_UNKNOWN);
        if (type == MSPERMISSION_TYPE_UNKNOWN) {
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("UNKOWN TYPE"));
            return;
        }
        // For the notification type this is null and unused, because that branch returns before
        // any runtime permission check.
        String[] permissions = changePermissions(type);
        //判断通知权限是否开启
        if (type == MSPERMISSION_TYPE_NOTIFICATION) {
            // Notification status is read from the app-level notifications switch, not a manifest
            // permission, so it reflects what the user set in system settings.
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mReactContext);
            boolean isopen = notificationManagerCompat.areNotificationsEnabled();
            if (isopen) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putInt("status", MSPERMISSION_GRANTED);
                WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
                callback.invoke(true, resultMap2);
            } else {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putInt("status", MSPERMISSION_DENIED);
                WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
                callback.invoke(true, resultMap2);
            }
            return;
        }

        //所有权限都被开启返回true，否则false
        boolean isPermissionAllowed = permissionGranted(permissions);

        // Both outcomes invoke with true, meaning the query ran. Only status tells granted (0)
        // from denied (-1).
        if (isPermissionAllowed) {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("status", MSPERMISSION_GRANTED);
            WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
            callback.invoke(true, resultMap2);
        } else {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("status", MSPERMISSION_DENIED);
            WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
            callback.invoke(true, resultMap2);
        }
    }

    @ReactMethod
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission(ReadableMap map, final Callback callback) {
        int type = RnMapUtils.optInt(map, "type", MSPERMISSION_TYPE_UNKNOWN);
        if (type == MSPERMISSION_TYPE_UNKNOWN) {
            callback.invoke(false, RnCallbackMapUtils.getCommonErrorMap("UNKOWN TYPE"));
            return;
        }
        String[] permissions = changePermissions(type);
        //通知权限需跳转到设置页面，返回后在onHostResume中回调结果
        if (type == MSPERMISSION_TYPE_NOTIFICATION) {
            Intent intent = new Intent();
            // From API 26 the dedicated app-notification settings screen is opened with the
            // package name. Older releases fall back to the general app details page.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, mReactContext.getPackageName());
                intent.putExtra("app_uid", mReactContext.getApplicationInfo().uid);

                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + mReactContext.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The flag and callback are stored before startActivity so that the onHostResume fired
            // on return finds them. A second request made before returning replaces the stored
            // callback.
            checkPermissionFlag = 1;
            mCallback = callback;
            mReactContext.startActivity(intent);
            return;
        }

        // Other types go through the runtime permission dialog, with the type reused as the
        // request code. The granted and denied listener methods each answer the same callback with
        // the matching status.
        DynamicPermissionUtils.requestPermissions(getCurrentActivity(),
                permissions, type,
                new DynamicPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putInt("status", MSPERMISSION_GRANTED);
                        WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
                        callback.invoke(true, resultMap2);
                    }

                    @Override
                    public void onPermissionDenied() {
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putInt("status", MSPERMISSION_DENIED);
                        WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
                        callback.invoke(true, resultMap2);
                    }

                    @Override
                    public void onPermissionNoMoreAsk() {
                    }
                });
    }

    @ReactMethod
    public void openPermissionSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + mReactContext.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mReactContext.startActivity(intent);
    }

    /**
     * Maps a type to the manifest permissions it needs. Storage and location need two permissions
     * each; notification and unknown types fall through the switch and get null.
     */
    private String[] changePermissions(int type) {
        String[] permissions = null;
        switch (type) {
            case MSPERMISSION_TYPE_PHOTO: {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            }
            case MSPERMISSION_TYPE_CAMERA: {
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            }
            case MSPERMISSION_TYPE_AUDIO: {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            }
            case MSPERMISSION_TYPE_LOCATION: {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                break;
            }
            case MSPERMISSION_TYPE_NETWORK: {
                permissions = new String[]{Manifest.permission.INTERNET};
                break;
            }
        }
        return permissions;
    }

    /**
     * Returns true only if every listed permission is granted. For example, location with coarse
     * granted but fine denied gives false. Null or empty input also counts as not granted.
     */
    private boolean permissionGranted(@NonNull String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            //PackageManager.PERMISSION_GRANTED => 0
            int permissionStatus = ContextCompat.checkSelfPermission(mReactContext, permission);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onHostResume() {
        // 处理通知权限逻辑
        if (checkPermissionFlag == 1) {
            // The flag is cleared first so the stored callback is answered only on the first
            // resume after the settings launch. A React Native callback may be invoked only once.
            checkPermissionFlag = 0;
            //判断这个callback是否存在
            if (mCallback != null) {
                //判断是否开启通知权限
                if (NotificationManagerCompat.from(mReactContext).areNotificationsEnabled()) {
                    //如果开启了就回调成功了开启的结果
                    WritableMap resultMap = Arguments.createMap();
                    // The settings screen returns no result, so the notifications switch is read
                    // again here and reported with the same status codes as getPermissionStatus.
                    resultMap.putInt("status", MSPERMISSION_GRANTED);
                    WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
                    mCallback.invoke(true, resultMap2);
                } else {
                    //如果没有开启就回调开启失败了
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putInt("status", MSPERMISSION_DENIED);
                    WritableMap resultMap2 = RnCallbackMapUtils.getCommonSuccessMap(resultMap);
                    mCallback.invoke(true, resultMap2);
                }
            }
        }
        // Any other resume also leaves the flag at zero, so ordinary app switches never fire the
        // stored callback.
        checkPermissionFlag = 0;
    }

    /**
     * Empty pause and destroy handlers are required by LifecycleEventListener; nothing is released
     * here.
     */
    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
