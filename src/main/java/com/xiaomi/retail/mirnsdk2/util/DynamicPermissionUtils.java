/*
 * Requests Android runtime permissions through a React Native PermissionAwareActivity and maps the
 * result to one of three listener outcomes: granted, denied, or denied with "never ask again".
 * requestPermissions leaves out permissions that are already held. If none remain, or the API
 * level is below 23, it reports granted at once. Otherwise it stores the listener and request code
 * in static fields, and the result is routed back to onRequestPermissionsResult1, which checks the
 * code and classifies the grant results. Because this state is static, only the listener and code
 * of the most recent request are kept.
 */
package com.xiaomi.retail.mirnsdk2.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicPermissionUtils {

    /**
     * A ready-made set for callers; requestPermissions accepts any array.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Permission status
     * If user has granted all permissions, return EVERY TIME.
     */
    private static final int MSPERMISSION_GRANTED = 3;
    /**
     * Permission status
     * If user has denied any permission, return EVERY TIME.
     */
    private static final int MSPERMISSION_UNGRANTED = 2;
    /**
     * Permission status
     * If user has denied any permission and checked "NEVER ASK AGAIN",  return EVERY TIME.
     */
    private static final int MSPERMISSION_NOMOREASK = 5;

    /**
     * Static, so a new request replaces the listener of a request that is still pending.
     */
    private static OnPermissionListener mOnPermissionListener;
    /**
     * -1 means no request has been sent yet; results that arrive in that state are ignored.
     */
    private static int mRequestCode = -1;


    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionNoMoreAsk();
    }


    public static void requestPermissions(final Activity context, final String[] permissions, int requestCode, final OnPermissionListener listener) {
        // Below Android 6.0, permissions are granted at install time, so success is reported
        // without asking the user.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionGranted();
            return;
        }
        mOnPermissionListener = listener;
        final List<String> requestlist = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                requestlist.add(permissions[i]);
            }
        }
        // Only the missing permissions are requested; when all are already held, the listener is
        // told granted synchronously, before this method returns.
        if (requestlist.size() > 0) {
            // The code is stored before the request so that the result can be matched to it; the
            // cast below requires the activity to implement PermissionAwareActivity.
            mRequestCode = requestCode;
            ((PermissionAwareActivity) context).requestPermissions(requestlist.toArray(new String[requestlist.size()]), requestCode, new PermissionListener() {
                @Override
                public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    onRequestPermissionsResult1(context, requestCode, permissions, grantResults);
                    return true;
                }
            });
        } else {
            mOnPermissionListener.onPermissionGranted();
        }
    }

    /**
     * Combines the per-permission results into one status. Never-ask-again takes priority over
     * plain denial: a denied permission for which shouldShowRequestPermissionRationale returns
     * false counts as permanently denied. For example, results [GRANTED, DENIED] with rationale
     * false for the second permission give MSPERMISSION_NOMOREASK.
     */
    private static int verifyPermissionsState(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isNoMoreAsk = false;
        // Starts as false for an empty result array, which Android delivers when the request is
        // cancelled, so that case gives MSPERMISSION_UNGRANTED rather than granted.
        boolean isAllGranted = grantResults.length > 0;
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        isNoMoreAsk = true;
                    }
                }
            }
        }
        if (isNoMoreAsk) {
            return MSPERMISSION_NOMOREASK;
        } else if (!isAllGranted) {
            return MSPERMISSION_UNGRANTED;
        }
        return MSPERMISSION_GRANTED;
    }

    /**
     * Public, so it can also be called from outside the class. Results with a different request
     * code, or results that arrive before any request, are dropped, and nothing is reported if no
     * listener has been stored.
     */
    public static void onRequestPermissionsResult1(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mRequestCode == -1 || requestCode != mRequestCode) {
            return;
        }
        if (mOnPermissionListener != null) {
            int permissionState = verifyPermissionsState(activity, permissions, grantResults);
            switch (permissionState) {
                case MSPERMISSION_GRANTED:
                    mOnPermissionListener.onPermissionGranted();
                    break;
                case MSPERMISSION_UNGRANTED:
                    mOnPermissionListener.onPermissionDenied();
                    break;
                case MSPERMISSION_NOMOREASK:
                    mOnPermissionListener.onPermissionNoMoreAsk();
                    break;
                // Not reached for the three values that verifyPermissionsState returns.
                default:
                    break;
            }
        }
    }
}
