/*
 * React Native bridge module that lets JavaScript check, request and manage the permissions listed
 * in YPDPermissionConfig by type key. Each @ReactMethod resolves the type to a manifest
 * permission, works against the current activity, and answers through the JS Callback with a map
 * built by getHashMap. request is asynchronous: it stores the JS callback in mCallback and
 * registers this module as the PermissionListener. The system result arrives later in
 * onRequestPermissionsResult, which turns it into granted, denied or blocked.
 */
package com.dorleno.ypdpermission.duplo.rn;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.dorleno.ypdbase.utils.YPDCallbackUtils;
import com.dorleno.ypdpermission.YPDPermission;
import com.dorleno.ypdpermission.duplo.YPDPermissionAttr;
import com.dorleno.ypdpermission.duplo.YPDPermissionConfig;
import com.dorleno.ypdpermission.duplo.YPDPermissionSettingsUtils;
import com.dorleno.ypdpermission.duplo.YPDPermissionUtils;

import java.util.HashMap;
import java.util.Map;

public class YPDPermissionModuleRN extends ReactContextBaseJavaModule implements PermissionListener {

    /**
     * Set by request and read by onRequestPermissionsResult; each request call overwrites it.
     */
    private Callback mCallback;

    public YPDPermissionModuleRN(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // The JS-visible module name comes from the YPDPermission singleton.
        return YPDPermission.getInstance().getRNModuleName();
    }

    @ReactMethod
    public void check(String type, Callback callback) {
        // Without a callback there is nowhere to reply, so nothing is checked.
        if (callback == null) {
            return;
        }
        String permission = YPDPermissionConfig.getInstance().getPermission(type);
        // Empty or unknown type: e.g. "sms" is not a key, so the reply is code -1 with the
        // unsupported message and status unavailable.
        if (TextUtils.isEmpty(permission)) {
            callback.invoke(getHashMap(-1, YPDPermissionAttr.NO_SUPPORT, YPDPermissionAttr.STATUS_UNAVAILABLE));
            return;
        }
        if (getCurrentActivity() != null) {
            int result = ContextCompat.checkSelfPermission(getCurrentActivity(), permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_GRANTED));
            } else {

                // When the permission is not granted, the rationale flag splits the result. true
                // means the user refused before but may be asked again, which is reported as
                // denied. false covers both never asked and refused with do-not-ask-again, so both
                // are reported as blocked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //文档：Returns true if you should show UI with rationale for requesting a permission.
                    // You should do this only if you do not have the permission and the context in which
                    // the permission is requested does not clearly communicate to the user what would be
                    // the benefit from grating this permission.
                    // (Returns false：1.没有接受到权限申请之前；2.接受到权限申请后；3.showDontAskMeAgain的dialog时；4.权限集合中有一个权限已经申请过时;5.用户已经点击禁止并不再提醒)
                    if (getCurrentActivity() != null && getCurrentActivity().shouldShowRequestPermissionRationale(permission)) {
                        callback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_DENIED));
                    } else {
                        callback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_BLOCKED));
                    }
                } else {
                    // Below Android M there is no rationale API to consult, so any non-granted
                    // result counts as blocked.
                    callback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_BLOCKED));
                }

            }
        } else {
            callback.invoke(getHashMap(-1, YPDPermissionAttr.NULL_CONTEXT, YPDPermissionAttr.STATUS_UNAVAILABLE));
        }
    }

    @ReactMethod
    public void request(String type, Callback callback) {
        String permission = YPDPermissionConfig.getInstance().getPermission(type);
        int requestCode = YPDPermissionConfig.getInstance().getRequestCode(type);
        if (!TextUtils.isEmpty(permission)) {
            // Only a PermissionAwareActivity accepts a PermissionListener; passing this routes the
            // system result back to onRequestPermissionsResult. The callback is stored first so it
            // is in place when that result arrives.
            if (getCurrentActivity() instanceof PermissionAwareActivity) {
                mCallback = callback;
                ((PermissionAwareActivity) getCurrentActivity()).requestPermissions(new String[]{permission}, requestCode, this);
            } else {
                if (callback != null) {
                    callback.invoke(getHashMap(-1, YPDPermissionAttr.NULL_CONTEXT, YPDPermissionAttr.STATUS_UNAVAILABLE));
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(getHashMap(-1, YPDPermissionAttr.NO_SUPPORT, YPDPermissionAttr.STATUS_UNAVAILABLE));
            }
        }
    }

    @ReactMethod
    public void openSettings(Callback callback) {
        // Code 0 with an empty status only confirms the settings screen was started; JS must call
        // check again to learn the new state.
        if (getCurrentActivity() != null) {
            //调用系统通用方法
            Intent intent = YPDPermissionSettingsUtils.settingsDefaultApi(getCurrentActivity());
            getCurrentActivity().startActivity(intent);
            if (callback != null) {
                callback.invoke(getHashMap(0, "", ""));
            }
        } else {
            if (callback != null) {
                callback.invoke(getHashMap(-1, YPDPermissionAttr.OPEN_ERROR, ""));
            }
        }
    }

    @ReactMethod
    public void openPermissionSettings(Callback callback) {
        if (getCurrentActivity() != null) {
            // The reply is sent right after launching and does not wait for the user to come back
            // from the screen.
            YPDPermissionSettingsUtils.startActivityForResult(getCurrentActivity(), -1);
            if (callback != null) {
                callback.invoke(getHashMap(0, "", ""));
            }
        } else {
            if (callback != null) {
                callback.invoke(getHashMap(-1, YPDPermissionAttr.OPEN_ERROR, ""));
            }
        }
    }

    @ReactMethod
    public void checkService(String type, Callback callback) {
        if (callback != null) {
            // Only the location type has a service check; any other type, camera included, gets
            // the unsupported reply.
            if (TextUtils.equals(type, YPDPermissionAttr.TYPE_LOCATION)) {
                boolean enable = YPDPermissionUtils.isLocationServiceEnable(getCurrentActivity());
                // Either GPS or network enabled gives code 0 and granted; both off, or no current
                // activity, gives -1 and denied.
                callback.invoke(getHashMap(enable ? 0 : -1, "", enable ? YPDPermissionAttr.STATUS_GRANTED :
                        YPDPermissionAttr.STATUS_DENIED));
            } else {
                callback.invoke(getHashMap(-1, YPDPermissionAttr.NO_SUPPORT, YPDPermissionAttr.STATUS_UNAVAILABLE));
            }
        }
    }

    @ReactMethod
    public void openPermissionServiceSettings(String type, Callback callback) {
        if (callback != null) {
            if (TextUtils.equals(type, YPDPermissionAttr.TYPE_LOCATION)) {
                // enable reports whether the location settings screen was launched, which fails
                // only when there is no current activity.
                boolean enable = YPDPermissionUtils.startActivityWithAction(getCurrentActivity(),
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Granted or denied is passed in the message position and status is empty, so JS
                // finds the outcome in msg.
                callback.invoke(getHashMap(enable ? 0 : -1, enable ? YPDPermissionAttr.STATUS_GRANTED :
                        YPDPermissionAttr.STATUS_DENIED, ""));
            } else {
                callback.invoke(getHashMap(-1, YPDPermissionAttr.NO_SUPPORT, YPDPermissionAttr.STATUS_UNAVAILABLE));
            }
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results with no stored callback or an empty grantResults array are ignored; only the
        // first entry is read, because request always asks for a single permission.
        if (mCallback != null && grantResults != null && grantResults.length > 0) {
            // Codes outside the config table (200 to 209) get no reply.
            if (YPDPermissionConfig.getInstance().containsRequestCode(requestCode)) {
                // Example: a camera request with code 201 and grantResults[0] equal to
                // PERMISSION_GRANTED replies with code 0 and granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCallback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_GRANTED));
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //文档：Returns true if you should show UI with rationale for requesting a permission.
                        // You should do this only if you do not have the permission and the context in which
                        // the permission is requested does not clearly communicate to the user what would be
                        // the benefit from grating this permission.
                        // (Returns false：1.没有接受到权限申请之前；2.接受到权限申请后；3.showDontAskMeAgain的dialog时；4.权限集合中有一个权限已经申请过时;5.用户已经点击禁止并不再提醒)
                        if (getCurrentActivity() != null && permissions != null && permissions.length > 0 && getCurrentActivity().shouldShowRequestPermissionRationale(permissions[0])) {
                            mCallback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_DENIED));
                        } else {
                            mCallback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_BLOCKED));
                        }
                    } else {
                        mCallback.invoke(getHashMap(0, "", YPDPermissionAttr.STATUS_BLOCKED));
                    }
                }
            }
        }
        // Returns true on every path, including results that were ignored.
        return true;
    }

    /**
     * Puts status under the "status" key, passes it with code and msg to YPDCallbackUtils, then
     * converts the result to a WritableMap that the JS Callback can carry.
     */
    private WritableMap getHashMap(int code, String msg, String status) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("status", status);
        return Arguments.makeNativeMap(YPDCallbackUtils.getCallbackMap(code, msg, dataMap));
    }


}
