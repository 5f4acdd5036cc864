/*
 * Declares a contract for requesting Android runtime permissions, with callbacks and optional
 * message and dialog text, and for related actions: checking permissions, showing a failure
 * dialog, starting an activity for a result, requesting overlay permission, listening to lifecycle
 * events and installing an APK file.
 */
package com.xiaomi.shop.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.io.File;

public interface PermissionRequest {

    void requestPermission(String[] permissions,PermissionCallback callBack);

    void requestPermission(String[] permissions,PermissionCallback callBack,String message);

    /**
     * Adds two more strings to the message: a title for the failure dialog and a title.
     */
    void requestPermission(String permission[], PermissionCallback callBack, String message, String titleFailDialog, String title);

    /**
     * Takes a PermissionAbsCallBack instead of a PermissionCallback, plus a click listener for the
     * failure dialog.
     */
    void requestPermissionWithFailDialog(String permission[], String message, DialogInterface.OnClickListener clickListener, PermissionAbsCallBack callBack,String title);

    void requestPermissionWithFailDialog(String permissions[], String message, DialogInterface.OnClickListener clickListener, PermissionAbsCallBack callBack);

    void showFailDialog(String message, DialogInterface.OnClickListener clickListener);

    void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener resultListener);

    void setOnLifecycleListener(OnLifecycleListener lifecycleListener);

    boolean hasPermission(@NonNull Context context, @NonNull String[] perms);

    void requestOverlay(OverlayPermissionHelper.OverlayPermissionCallback callback);

    void installApkFile(File file);
}
