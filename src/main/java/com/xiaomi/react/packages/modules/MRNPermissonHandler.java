/*
 * Answers permission queries from React Native by method name. permission_status reports whether a
 * permission group is granted, permission_request asks the user for it, and permission_settings
 * opens the app's permission settings. The numeric type in the data picks the group through
 * changePermissions. The notification type is handled apart from Android permissions and is read
 * from or written to the "pref_key_enable_push" preference instead. Results go back through
 * postSuccess or postError from the base handler, with status 3 for granted and 2 for not granted.
 */
package com.xiaomi.react.packages.modules;

import android.Manifest;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.DynamicPermissionUtils;
import com.xiaomi.shop2.util.PreferenceUtil;

public class MRNPermissonHandler extends ReactBaseEventHandler {

    private static final String METHOD_GETPERMISSIONSTATUS = "permission_status";
    private static final String METHOD_REQUESTPERMISSION = "permission_request";
    private static final String METHOD_OPENPERMISSIONS = "permission_settings";

    /**
     * Type codes sent by JavaScript in data's "type"; the notification type has no entry in
     * changePermissions.
     */
    private static final int MSPERMISSION_TYPE_UNKNOWN = -1;
    private static final int MSPERMISSION_TYPE_PHOTO = 0;
    private static final int MSPERMISSION_TYPE_CAMERA = 1;
    private static final int MSPERMISSION_TYPE_AUDIO = 2;
    private static final int MSPERMISSION_TYPE_LOCATION = 3;
    private static final int MSPERMISSION_TYPE_NETWORK = 4;
    private static final int MSPERMISSION_TYPE_NOTIFICATION = 5;

    /**
     * Status values returned to JavaScript for Android permissions. They are integers, unlike the
     * boolean notification status in getPermissionStatus.
     */
    private static final int MSPERMISSION_GRANTED = 3;
    private static final int MSPERMISSION_UNGRANTED = 2;

    public MRNPermissonHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void handleEvent(String page, String method, SafeReadableMap data, Callback cb) {

        if (METHOD_GETPERMISSIONSTATUS.equals(method)) {
            getPermissionStatus(data, cb);
        } else if (METHOD_REQUESTPERMISSION.equals(method)) {
            requestPermission(data, cb);
        } else if (METHOD_OPENPERMISSIONS.equals(method)) {
            openPermissionSetting(cb);
        }
    }

    /**
     * Reports success as soon as the settings screen is started, without waiting for any change
     * the user makes there.
     */
    private void openPermissionSetting(final Callback cb) {
        DynamicPermissionUtils.startPermissionSettingActivity(getCurrentActivity());
        postSuccess(cb);
    }

    /**
     * Null data gives an error. Otherwise the type's permissions are requested and the listener
     * reports back. Granted gives status 3 and denied gives 2. "Never ask again" opens the
     * settings screen and reports plain success with no status.
     */
    private void requestPermission(final SafeReadableMap data, final Callback cb) {
        if (data == null) {
            postError(cb);
            return;
        }

        // For a type outside 0 to 5, changePermissions gives null, and that null is passed on to
        // requestPermissions.
        final int type = data.getInt("type");
        final String[] permissions = changePermissions(type);
        final WritableMap map = Arguments.createMap();

        // Each call enables the push preference and re-initialises push. The callback reports
        // GRANTED in both branches.
        if (type == MSPERMISSION_TYPE_NOTIFICATION) {
            if (PreferenceUtil.getBooleanPref(getContext(), "pref_key_enable_push", true)) {
                PreferenceUtil.setBooleanPref(getContext(), "pref_key_enable_push", true);
                map.putInt("status", MSPERMISSION_GRANTED);
            } else {
                PreferenceUtil.setBooleanPref(getContext(), "pref_key_enable_push", true);
                map.putInt("status", MSPERMISSION_GRANTED);
            }
            // Push is re-initialised after the preference is written, so it starts with push
            // enabled.
            ShopApp.initPush();
            postSuccess(cb, map);
            return;
        }
        DynamicPermissionUtils.requestPermissions(getCurrentActivity(), permissions, type, new DynamicPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                WritableMap res = Arguments.createMap();
                res.putInt("status", MSPERMISSION_GRANTED);
                postSuccess(cb, res);
            }

            @Override
            public void onPermissionDenied() {
                WritableMap res = Arguments.createMap();
                res.putInt("status", MSPERMISSION_UNGRANTED);
                postSuccess(cb, res);
            }

            // 引导进入应用设置页
            @Override
            public void onPermissionNoMoreAsk() {
                openPermissionSetting(cb);
            }
        });
    }

    /**
     * Checks without prompting. The notification type answers with a boolean status from the push
     * preference, which defaults to true; other types answer 3 or 2.
     */
    private void getPermissionStatus(final SafeReadableMap data, final Callback cb) {
        if (data == null) {
            postError(cb);
            return;
        }

        final int type = data.getInt("type");
        final String[] permissions = changePermissions(type);
        final WritableMap map = Arguments.createMap();

        if (type == MSPERMISSION_TYPE_NOTIFICATION) {
            if (PreferenceUtil.getBooleanPref(getContext(), "pref_key_enable_push", true)) {
                map.putBoolean("status", true);
            } else {
                map.putBoolean("status", false);
            }
            postSuccess(cb, map);
            return;
        }

        // Photo and location map to two permissions each, and they are checked together in one
        // call.
        boolean granted = DynamicPermissionUtils.permissionGranted(permissions);

        if (granted) {
            map.putInt("status", MSPERMISSION_GRANTED);
        } else {
            map.putInt("status", MSPERMISSION_UNGRANTED);
        }
        postSuccess(cb, map);
    }

    /**
     * Maps a type code to the Android permissions it stands for; for example, 3 (location) gives
     * coarse and fine location. Notification (5), unknown (-1) and any other value give null.
     */
    private String[] changePermissions(final int type) {
        String[] permissions = null;
        switch (type) {
            case MSPERMISSION_TYPE_PHOTO:
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
            case MSPERMISSION_TYPE_CAMERA:
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            case MSPERMISSION_TYPE_AUDIO:
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case MSPERMISSION_TYPE_LOCATION:
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                break;
            case MSPERMISSION_TYPE_NETWORK:
                permissions = new String[]{Manifest.permission.INTERNET};
                break;
            default:
                break;
        }
        return permissions;
    }
}
