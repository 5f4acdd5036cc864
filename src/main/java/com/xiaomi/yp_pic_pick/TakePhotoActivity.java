/*
 * Runs a one-shot photo capture and hands the saved image path back to the caller. onCreate either
 * waits for a capture already in flight or starts a chain: an optional explanation dialog, a
 * storage-permission request, a camera-app and camera-permission check, then takePhoto, which
 * launches the system camera with an output file in the external cache. onActivityResult registers
 * the file with the gallery and returns its path as a one-element String array under the "images"
 * extra. imagePath is the state shared by these steps, and it is kept across instance-state saves
 * so a recreated activity can still receive the result.
 */
package com.xiaomi.yp_pic_pick;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.youpin.common.cache.FileCache;
import com.xiaomi.youpin.common.cache.StringCache;
import com.xiaomi.youpin.common.util.SaveUtils;
import com.xiaomi.youpin.yp_permission.PermissionCallback;
import com.xiaomi.youpin.yp_permission.YouPinPermissionManager;
import com.xiaomi.yp_pic_pick.utils.GalleryUtils;
import com.dorleno.ypdalert.YPDAlert;
import com.dorleno.ypdalert.listener.OnYPDAlertButtonListener;
import com.dorleno.ypdalert.pojo.YPDAlertButtonData;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TakePhotoActivity extends FragmentActivity {
    private static final String RESULT_KEY = "images";
    private static final int REQUEST_CODE_CAPTURE = 101;
    /**
     * Absolute path of the file the camera was told to write. It is set in takePhoto, cleared once
     * delivered, and saved in onSaveInstanceState.
     */
    private String imagePath;
    private FileCache fileCache;
    int mToastID;

    /**
     * Id returned by createDialog. The button listeners use it to dismiss the dialog, because
     * their buttons do not dismiss themselves.
     */
    private static String mAlertId;
    private boolean mHasDenyWritePerms = false;

    private YPDAlertData vPermDescAlert = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoot_layout);
        fileCache = StringCache.newFileExternalCache(this, "pic_pick", 20);
        initDialog();
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            if (!TextUtils.isEmpty(imagePath)) {
                // A capture is already pending; its result arrives in onActivityResult.
                return;
            }
        }
        // When the platform says a rationale should be shown for storage writes, the explanation
        // dialog is skipped and the permission request goes out directly.
        mHasDenyWritePerms = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (mHasDenyWritePerms) {
            requestReadPermission();
        } else {
            showDialog(this);
        }
    }


    private void initDialog() {
        vPermDescAlert = new YPDAlertData()
            .setType("Alert")
            .setTitle("权限申请")
            .setText("此功能需要小米有品获取使用【摄像头】权限，用于二维码扫码，相册拍照。")
            .setButtons(getTwoButtons());
    }

    private void showDialog(Context context) {
        // The flag defaults to true and is set false only by the Confirm button, so the dialog
        // appears until the user has agreed once. After that, or when the dialog data is missing,
        // the permission request runs directly.
        boolean needShow = SaveUtils.getBoolean("isNeedShowReadDesc", true);
        if (vPermDescAlert != null && needShow) {
            mAlertId = YPDAlert.getInstance().createDialog(context, vPermDescAlert);
            YPDAlert.getInstance().show(context, vPermDescAlert);
        } else {
            requestReadPermission();
        }
    }

    private ArrayList<YPDAlertButtonData> getTwoButtons() {
        ArrayList<YPDAlertButtonData> array = new ArrayList<>();
        array.add(getButton("Cancel", "取消"));
        array.add(getButton("Confirm", "同意"));
        return array;
    }

    private YPDAlertButtonData getButton(final String type, String text) {
        text = TextUtils.isEmpty(text) ? "" : text;
        YPDAlertButtonData buttonData = new YPDAlertButtonData()
            .setType(type)
            .setTitle(text);
        // Auto-dismiss is off so each listener controls the order itself: it dismisses through
        // mAlertId first, then either finishes or stores the flag and requests permission.
        buttonData.setAutoDismiss(false);
        buttonData.setListener(new OnYPDAlertButtonListener() {
            @Override
            public void onClick(YPDAlertCallbackData data) {
                switch (type) {
                    case "Cancel":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        finish();
                        break;
                    case "Confirm":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        SaveUtils.put("isNeedShowReadDesc", false);
                        requestReadPermission();
                        break;
                }
            }
        });
        return buttonData;
    }

    private void requestReadPermission() {
        YouPinPermissionManager.requestPerms(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onSuccess() {
                toImageCapture();
            }

            @Override
            public void onFail(boolean showRationale) {
                // Any denial shows a toast. The activity closes here only when showRationale is
                // false; otherwise it stays open until onHintFinish closes it.
                mToastID = ModuleToastManager.instance().showToast(TakePhotoActivity.this, "存储权限获取失败,请开启权限!");
                if (!showRationale) {
                    finish();
                }
            }

            @Override
            public void onHintFinish() {
                finish();
            }
        });
    }

    private void toImageCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app that handles the capture intent there is nothing to launch. A toast is shown
        // and the activity stays open.
        if (intent.resolveActivity(getPackageManager()) == null) {

            mToastID = ModuleToastManager.instance().showToast(this, "没有照相机");
            return;
        }
        if (YouPinPermissionManager.isPermsGranted(this, Manifest.permission.CAMERA)) {
            takePhoto(intent);
        } else {
            YouPinPermissionManager.requestPerms(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    takePhoto(intent);
                }

                @Override
                public void onFail(boolean showRationale) {
                    mToastID = ModuleToastManager.instance().showToast(TakePhotoActivity.this, "相机权限获取失败,请开启权限!");
                    if (!showRationale) {
                        finish();
                    }
                }

                @Override
                public void onHintFinish() {
                    finish();
                }
            });
        }
    }


    private void takePhoto(Intent intent) {
        // The file name is the current local time to the second in yyyyMMdd_HHmmss form plus
        // ".jpg", placed under the cache directory.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        imagePath = fileCache.getFileCachePath() + "/" + fileName + ".jpg";
        File mImageFile = new File(imagePath);
        File dir = mImageFile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // mkdirs can fail. If the directory still does not exist, no capture is started.
        if (!dir.exists()) {
            return;
        }
        Uri mImageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                mImageUri = FileProvider.getUriForFile(TakePhotoActivity.this, getPackageName() + ".fileprovider", mImageFile);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            mImageUri = Uri.fromFile(mImageFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An OK result with no recorded path has nothing to deliver, so the activity closes
            // without setting a result.
            if (TextUtils.isEmpty(imagePath)) {
                onBackPressed();
                return;
            }
            GalleryUtils.galleryAddPic(this, Uri.fromFile(new File(imagePath)));
            Intent result = new Intent();
            String[] images = new String[]{imagePath};
            result.putExtra(RESULT_KEY, images);
            setResult(RESULT_OK, result);
            // Cleared so that a later state save does not mark a capture as still pending.
            imagePath = null;
            onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, where a non-empty value skips the permission flow and waits for
        // onActivityResult.
        outState.putString("imagePath", imagePath);
    }

    @Override
    public void onBackPressed() {
        // finish is called explicitly after the default back handling. onActivityResult relies on
        // this method to close the activity after setting its result.
        super.onBackPressed();
        finish();
    }
}
