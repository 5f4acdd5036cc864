/*
 * requestPerms answers at once when the Activity is null or finishing (onFail(false)) or the
 * permission is already granted (onSuccess). Otherwise it finds or adds a headless
 * PermissionFragment under a fixed tag and has it ask the system. The fragment keeps the
 * permission and callback until onRequestPermissionsResult arrives. It then reports once and drops
 * the callback.
 */
package com.xiaomi.youpin.yp_permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 运行时权限：已授权直接回调成功，否则由一个无界面的 Fragment 申请并接收结果
 */
public class YouPinPermissionManager {

    /**
     * One fixed tag means each Activity reuses a single fragment for every request made through
     * this manager.
     */
    private static final String TAG_FRAGMENT = "YouPinPermissionFragment";
    /**
     * Lets the fragment ignore permission results that belong to other requests.
     */
    private static final int REQUEST_CODE = 0x5950;

    /**
     * A null context counts as not granted instead of throwing.
     */
    public static boolean isPermsGranted(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPerms(Activity activity, String permission, PermissionCallback callback) {
        // A finishing Activity cannot host the fragment, so the caller gets a plain failure with
        // no rationale, delivered synchronously.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFail(false);
            }
            return;
        }
        if (isPermsGranted(activity, permission)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment before request runs; requestPermissions on a
            // fragment that is not attached throws IllegalStateException.
            fm.beginTransaction().add(fragment, TAG_FRAGMENT).commitNow();
        }
        // While a request is pending, a new one overwrites mPermission and mCallback, so only the
        // latest callback is answered.
        fragment.request(permission, callback);
    }

    /** 无界面的申请者 */
    public static class PermissionFragment extends Fragment {
        private String mPermission;
        private PermissionCallback mCallback;

        void request(String permission, PermissionCallback callback) {
            mPermission = permission;
            mCallback = callback;
            // Asks for exactly one permission, so onRequestPermissionsResult reads only index 0 of
            // grantResults.
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // A null callback means nothing is pending or the result was already delivered, so
            // repeated results are dropped.
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            PermissionCallback callback = mCallback;
            // Cleared before the callback runs, so a callback that starts a new request through
            // the manager is not wiped afterwards.
            mCallback = null;
            // An empty grantResults (the request was interrupted) is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onSuccess();
            } else {
                Activity activity = getActivity();
                // Without an Activity the rationale flag is false. With one, true means the user
                // denied but the system will still show the dialog again.
                callback.onFail(activity != null && activity.shouldShowRequestPermissionRationale(mPermission));
            }
        }
    }
}
