/*
 * Attaches one headless fragment per activity, found by its tag, and routes requests through it so
 * permission and activity results come back to this fragment instead of the host. A permission
 * request answers at once when all are granted; otherwise it stores the callback and fail-dialog
 * settings, and onRequestPermissionsResult reports success or the denied list, optionally after a
 * dialog leading to the app's settings page. onActivityResult hands each result to the APK
 * installer, the pending overlay callback and any listener registered for that request code, in
 * that order.
 */
package com.xiaomi.shop.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment added to the host activity that asks runtime permissions and relays
 * activity results; one per activity, found again by its tag.
 */
public class PermissionFragment extends Fragment implements PermissionRequest {

    /**
     * Tag used to find the fragment again, so later getInstance calls reuse it.
     */
    private static final String TAG = "com.xiaomi.shop.permission.PermissionFragment";
    private static final int REQUEST_PERMISSION = 211220;

    /**
     * Only one permission request is tracked; a new request before the result replaces the
     * callback and dialog settings.
     */
    private PermissionCallback mCallback;
    private String mFailMessage;
    private String mFailTitle;
    private DialogInterface.OnClickListener mFailClickListener;
    private boolean mShowFailDialog;
    /**
     * Listeners keyed by request code, each removed once its result arrives.
     */
    private final android.util.SparseArray<OnActivityResultListener> mResultListeners = new android.util.SparseArray<>();
    private OnLifecycleListener mLifecycleListener;
    private InstallApkUtils mInstallApkUtils;
    private OverlayPermissionHelper.OverlayPermissionCallback mOverlayCallback;

    /**
     * Throws IllegalArgumentException when the context unwraps to no Activity, e.g. an application
     * context.
     */
    public static PermissionRequest getInstance(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("PermissionFragment needs an Activity context");
        }
        return getInstance(activity);
    }

    public static PermissionRequest getInstance(androidx.fragment.app.Fragment fragment) {
        return getInstance(fragment.requireActivity());
    }

    public static PermissionRequest getInstance(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // executePendingTransactions attaches the fragment now, so getActivity is set for a
            // request made right after, and a second getInstance call finds it by tag instead of
            // adding another.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    private static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain through getBaseContext; reaching a context that is not a
        // wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void requestPermission(String[] permissions, PermissionCallback callBack) {
        request(permissions, callBack, false, null, null);
    }

    @Override
    public void requestPermission(String[] permissions, PermissionCallback callBack, String message) {
        request(permissions, callBack, false, message, null);
    }

    @Override
    public void requestPermission(String[] permission, PermissionCallback callBack, String message, String titleFailDialog, String title) {
        // Clears any earlier click listener so the dialog falls back to opening the app settings;
        // the dialog shows only when message is non-empty, with titleFailDialog as its title.
        mFailClickListener = null;
        request(permission, callBack, !TextUtils.isEmpty(message), message, titleFailDialog);
    }

    @Override
    public void requestPermissionWithFailDialog(String[] permission, String message, DialogInterface.OnClickListener clickListener, PermissionAbsCallBack callBack, String title) {
        mFailClickListener = clickListener;
        request(permission, callBack, true, message, title);
    }

    @Override
    public void requestPermissionWithFailDialog(String[] permissions, String message, DialogInterface.OnClickListener clickListener, PermissionAbsCallBack callBack) {
        mFailClickListener = clickListener;
        request(permissions, callBack, true, message, null);
    }

    private void request(String[] permissions, PermissionCallback callBack, boolean showFailDialog, String message, String title) {
        Context context = getActivity();
        // Returns without calling back when the fragment is detached or permissions is null.
        if (context == null || permissions == null) {
            return;
        }
        // When everything is already granted, success is reported at once and the system dialog
        // never appears.
        if (hasPermission(context, permissions)) {
            if (callBack != null) {
                callBack.onPermissionApplySuccess();
            }
            return;
        }
        mCallback = callBack;
        mShowFailDialog = showFailDialog;
        mFailMessage = message;
        mFailTitle = title;
        requestPermissions(permissions, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        List<String> failList = new ArrayList<>();
        List<Boolean> canAskAgain = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied, e.g. permissions [A, B] with grantResults
            // [GRANTED] fails B; canAskAgain holds the rationale flag of each failed permission at
            // the same index.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                failList.add(permissions[i]);
                canAskAgain.add(shouldShowRequestPermissionRationale(permissions[i]));
            }
        }
        // Cleared before the callback runs, so a callback that starts a new request keeps its new
        // callback.
        PermissionCallback callback = mCallback;
        mCallback = null;
        if (failList.isEmpty()) {
            if (callback != null) {
                callback.onPermissionApplySuccess();
            }
            return;
        }
        // The fail dialog, when enabled and given a message, is shown before the failure callback
        // runs.
        if (mShowFailDialog && !TextUtils.isEmpty(mFailMessage)) {
            showFailDialog(mFailMessage, mFailClickListener);
        }
        if (callback != null) {
            callback.onPermissionApplyFailure(failList, canAskAgain);
        }
    }

    @Override
    public void showFailDialog(String message, DialogInterface.OnClickListener clickListener) {
        final Activity activity = getActivity();
        // No dialog is shown for a detached fragment or a finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a caller listener the OK button opens this app's details page in system
        // settings.
        DialogInterface.OnClickListener toSettings = clickListener != null ? clickListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        };
        // Uses the title stored by the last request; Cancel only dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(mFailTitle)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, toSettings)
                .show();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener resultListener) {
        // A later call with the same request code replaces the earlier listener.
        mResultListeners.put(requestCode, resultListener);
        // The fragment's own startActivityForResult, so the result returns to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The installer sees every result, whatever its request code.
        if (mInstallApkUtils != null) {
            mInstallApkUtils.onActivityResult(requestCode, resultCode, data);
        }
        // Decides by checking the permission again, and clears the callback before calling it.
        if (requestCode == OverlayPermissionHelper.REQUEST_CODE_OVERLAY && mOverlayCallback != null) {
            OverlayPermissionHelper.OverlayPermissionCallback callback = mOverlayCallback;
            mOverlayCallback = null;
            if (OverlayPermissionHelper.hasOverlaysPermission(getActivity())) {
                callback.onPermissionAccepted();
            } else {
                callback.onPermissionDenied();
            }
        }
        OnActivityResultListener listener = mResultListeners.get(requestCode);
        if (listener != null) {
            // Removed before it runs, so each listener is called at most once.
            mResultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setOnLifecycleListener(OnLifecycleListener lifecycleListener) {
        mLifecycleListener = lifecycleListener;
    }

    @Override
    public boolean hasPermission(@NonNull Context context, @NonNull String[] perms) {
        // An empty array counts as granted.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestOverlay(OverlayPermissionHelper.OverlayPermissionCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (OverlayPermissionHelper.hasOverlaysPermission(activity)) {
            if (callback != null) {
                callback.onPermissionAccepted();
            }
            return;
        }
        // The result reaches this fragment directly, so the host need not forward it, unlike
        // OverlayPermissionHelper.request.
        mOverlayCallback = callback;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        startActivityForResult(intent, OverlayPermissionHelper.REQUEST_CODE_OVERLAY);
    }

    @Override
    public void installApkFile(File file) {
        // Replaces any earlier installer; only the latest one receives activity results.
        mInstallApkUtils = new InstallApkUtils(file);
        mInstallApkUtils.installApk(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener hears of the destruction after the platform's own onDestroy work.
        if (mLifecycleListener != null) {
            mLifecycleListener.onDestroy();
        }
    }
}
