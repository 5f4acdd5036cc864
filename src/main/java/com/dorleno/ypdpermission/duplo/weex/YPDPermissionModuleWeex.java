/*
 * Exposes Android runtime permission handling to Weex scripts. A type string is mapped to a
 * permission and request code through YPDPermissionConfig, and each outcome goes back to the
 * script callback as a map built by getHashMap, holding an error code, a message and a status of
 * granted, denied, blocked or unavailable. check answers at once from ContextCompat. request
 * stores its callback in mCallback and asks the system, and the answer arrives later in
 * onRequestPermissionsResult. The two settings methods launch system screens and report success as
 * soon as the launch call returns.
 */
package com.dorleno.ypdpermission.duplo.weex;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dorleno.ypdbase.utils.YPDCallbackUtils;
import com.dorleno.ypdpermission.duplo.YPDPermissionConfig;
import com.dorleno.ypdpermission.duplo.YPDPermissionSettingsUtils;

import java.util.HashMap;
import java.util.Map;

public class YPDPermissionModuleWeex extends WXModule {
    /**
     * Callback of the latest request call, read by onRequestPermissionsResult; a second request
     * before the first result arrives replaces the earlier callback.
     */
    private JSCallback mCallback;

    /**
     * 检查权限
     * @param type
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void check(String type, final JSCallback callback) {
        // Without a callback there is nowhere to send a result, so the lookup is skipped entirely.
        if(callback == null) return;
        String permission = YPDPermissionConfig.getInstance().getPermission(type);
        // An empty permission means the config has no mapping for this type; it is reported with
        // error code -1 and status unavailable.
        if(TextUtils.isEmpty(permission)) {
            callback.invoke(getHashMap(-1, "暂不支持该类型的权限处理", "unavailable"));
            return;
        }
        // A permission check needs only a Context, unlike request, which needs an Activity.
        if(mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            callback.invoke(getHashMap(-1, "context is null", "unavailable"));
            return;
        }
        // Both branches use error code 0; denied here only means not granted now, and check never
        // reports blocked.
        if(ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            //已赋权，直接成功回调
            callback.invoke(getHashMap(0, "" , "granted"));
        } else {
            //未赋权
            callback.invoke(getHashMap(0, "" , "denied"));
        }
    }

    @JSMethod(uiThread = true)
    public void request(String type, JSCallback callback) {
        String permission = YPDPermissionConfig.getInstance().getPermission(type);
        // The request code is read before the empty check but is only used once a permission was
        // found.
        int code = YPDPermissionConfig.getInstance().getRequestCode(type);
        if(TextUtils.isEmpty(permission)) {
            if(callback != null) {
                callback.invoke(getHashMap(-1, "暂不支持该类型的权限处理", "unavailable"));
            }
            return;
        }
        // requestPermissions needs an Activity, so any other context is reported as unavailable.
        if(mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            if(callback != null) {
                callback.invoke(getHashMap(-1, "context is null", "unavailable"));
            }
            return;
        }
        // Stored before the request because the system answers asynchronously through
        // onRequestPermissionsResult.
        mCallback = callback;
        ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), new String[]{permission}, code);
    }

    /**
     * 打开系统设置页面
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void openSettings(JSCallback callback) {
        if(mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            if(callback != null) {
                callback.invoke(getHashMap(-1, "open error", ""));
            }
            return;
        }
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // Success with code 0 is reported right after startActivity, not when the user comes back
        // from settings.
        activity.startActivity(YPDPermissionSettingsUtils.settingsDefaultApi(activity));
        if(callback != null) {
            callback.invoke(getHashMap(0, "", ""));
        }
    }

    @JSMethod(uiThread = true)
    public void openPermissionSettings(JSCallback callback) {
        if(mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            if(callback != null) {
                callback.invoke(getHashMap(-1, "open error", ""));
            }
            return;
        }
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // Opens the permission settings screen with request code -1; as in openSettings, the
        // callback fires immediately after the launch.
        YPDPermissionSettingsUtils.startActivityForResult(activity, -1);
        if(callback != null) {
            callback.invoke(getHashMap(0, "", ""));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive when no callback is stored are dropped.
        if(mCallback == null) return;
        if(grantResults == null || grantResults.length <= 0) return;
        // Ignores request codes not known to YPDPermissionConfig, such as results for other
        // requests made from the same activity.
        if(!YPDPermissionConfig.getInstance().containsRequestCode(requestCode)) return;
        // Only the first entry is read, matching the single-permission array that request sends.
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCallback.invoke(getHashMap(0, "" , "granted"));
        } else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Below API 23 there is no rationale check, so every denial is reported as blocked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if(mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity
                        && permissions != null && permissions.length > 0) {
                    // A rationale of true means the user denied but may be asked again, which is
                    // reported as denied; false after a denial means the system will not show the
                    // dialog again, which is reported as blocked.
                    if ( ((Activity) mWXSDKInstance.getContext()).shouldShowRequestPermissionRationale(permissions[0])) {
                        mCallback.invoke(getHashMap(0, "" , "denied"));
                    } else {
                        mCallback.invoke(getHashMap(0, "" , "blocked"));
                    }
                } else {
                    // Without an Activity or a permission name the rationale cannot be checked, so
                    // blocked is reported.
                    mCallback.invoke(getHashMap(0, "" , "blocked"));
                }
            } else {
                mCallback.invoke(getHashMap(0, "" , "blocked"));
            }
        }
    }

    /**
     * Wraps the status in a data map and hands it to YPDCallbackUtils.getCallbackMap with the code
     * and message; for example, getHashMap(0, "", "granted") passes code 0, an empty message and
     * data {status=granted}.
     */
    private HashMap<String, Object> getHashMap(int errorCode, String msg, String status) {
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        return YPDCallbackUtils.getCallbackMap(errorCode, msg, data);
    }

}
