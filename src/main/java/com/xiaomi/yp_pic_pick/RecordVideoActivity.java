/*
 * Runs a permission-gated video capture and returns the recorded file's path to the caller.
 * onCreate shows a camera description alert, and its Confirm button asks for storage access.
 * toVideoRecord then checks for a capture app and the camera permission, and recordVideo moves on
 * to the microphone permission with its own description alert. doRecordVideo launches the external
 * recorder with an output Uri, and onActivityResult turns a successful capture into a result
 * intent and closes. Both alerts share vPermDescAlert and mAlertId, and videoPath survives
 * recreation so a pending recording is not started again.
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

public class RecordVideoActivity extends FragmentActivity {

    /**
     * Request code for the external capture app; it is used by this class's only
     * startActivityForResult call, and onActivityResult does not compare requestCode.
     */
    private final static int KEY_RECORD_VIDEO = 103;
    /**
     * Extra key of the result intent; its value is a one-element String array holding the video
     * path.
     */
    private static final String RESULT_KEY = "video";
    /**
     * Holds whichever alert was built last: the camera text from initDialog, replaced by the
     * microphone text once initAudioDialog runs.
     */
    private YPDAlertData vPermDescAlert = null;//提示框
    /**
     * Id from createDialog for the alert on screen; the button listeners dismiss through it
     * because their buttons don't auto-dismiss. Being static, it is shared by every instance of
     * this activity.
     */
    private static String mAlertId;//弹框ID

    private FileCache fileCache;
    /**
     * Set just before the recorder is launched, cleared after a successful result and kept across
     * recreation; a non-empty value means a recording is pending.
     */
    private String videoPath;//视频路径

    int mToastID;//Toast ID
    private boolean mHasDenyAudioPerms = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoot_layout);
        // Supplies the directory that doRecordVideo writes into, so it must exist before the
        // permission flow can reach that method.
        fileCache = StringCache.newFileExternalCache(this, "pic_pick", 20);
        initDialog();
        // Restores the path stored by onSaveInstanceState, so a recreated activity can still
        // report the file that the capture app was writing.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videoPath");
            if (!TextUtils.isEmpty(videoPath)) {
                // A recording is already pending; its result arrives in onActivityResult.
                return;
            }
        }
        showDialog(this);
    }


    /**
     * start to record video
     */
    private void toVideoRecord() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 限制视频最大时长 15s
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        // 视频最高质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // resolve视频Intent
        if (intent.resolveActivity(this.getPackageManager()) == null) {
            // With no capture app, the activity only shows a toast and stays open on its layout.
            mToastID = ModuleToastManager.instance().showToast(this, "没有录像机");
            return;
        }
        // 具备视频录制功能
        if (YouPinPermissionManager.isPermsGranted(this, Manifest.permission.CAMERA)) {
            recordVideo(intent);
        } else {
            // 没有拍照权限，尝试获取拍照权限
            YouPinPermissionManager.requestPerms(this, Manifest.permission.CAMERA, new PermissionCallback() {
                @Override
                public void onSuccess() {
                    recordVideo(intent);
                }

                @Override
                public void onFail(boolean neverAskAgain) {
                    mToastID = ModuleToastManager.instance().showToast(RecordVideoActivity.this, "相机权限获取失败,请开启权限!");
                    // When neverAskAgain is true, the activity is not finished here; it stays open
                    // until onHintFinish runs.
                    if (!neverAskAgain){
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

    //麦克风权限曾被拒绝时直接申请，否则先显示自定义说明弹框
    private void isNeedShowAudioDialog(Intent intent) {
        // True only after an earlier denial without never-ask-again, and then the description
        // alert is skipped. False covers a first request, an already granted permission and a
        // permanent denial, and all of these go through the alert.
        mHasDenyAudioPerms = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
        if (mHasDenyAudioPerms) {
            requestAudioPermission(intent);
        } else {
            // Rebuilds vPermDescAlert with buttons bound to this capture intent, so Confirm can
            // carry on with it.
            initAudioDialog(intent);
            showAudioDialog(this, intent);
        }
    }

    /**
     * 录制视频
     */
    private void recordVideo(final Intent intent) {
        //权限相关
        isNeedShowAudioDialog(intent);
    }

    private void doRecordVideo(Intent intent) {
        // Name is 8 date digits, an underscore and 6 time digits, so two recordings in the same
        // second get the same file.
        String fileName = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)).format(new Date());
        videoPath = fileCache.getFileCachePath() + "/" + fileName + ".mp4";
        File videoFile = new File(videoPath);
        File tempDir = videoFile.getParentFile();
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // The result of mkdirs is ignored; this second check catches a failed creation and returns
        // without launching the recorder.
        if (!tempDir.exists()) {
            return;
        }
        Uri uri;
        // From Android 7 a file Uri can't be passed to another app, so a content Uri is built
        // through the FileProvider whose authority is the package name plus .fileprovider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // android 7及以上兼容处理
            try {
                uri = FileProvider.getUriForFile(this,
                        this.getPackageName() + ".fileprovider", videoFile);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            uri = Uri.fromFile(videoFile);
        }
        // The capture app writes into this Uri, which is why videoPath alone is enough to report
        // the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, KEY_RECORD_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, or OK without a pending path, closes without setResult, so the caller
        // gets RESULT_CANCELED and no data.
        if (resultCode == RESULT_OK) {
            if (TextUtils.isEmpty(videoPath)) {
                onBackPressed();
            } else {
                Intent intent = new Intent();
                intent.putExtra(RESULT_KEY, new String[]{videoPath});
                setResult(RESULT_OK, intent);
                // Cleared so that saved state no longer marks a recording as pending.
                videoPath = null;
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }

    private void initDialog() {
        vPermDescAlert = new YPDAlertData()
                .setType("Alert")
                .setTitle("权限申请")
                .setText("此功能需要小米有品获取使用【摄像头】权限，用于二维码扫码，相册拍照。")
                .setButtons(getTwoButtons());
    }

    /**
     * 显示弹框
     */
    private void showDialog(Context mContext) {
        // The flag defaults to true and only Confirm sets it to false. Once it is false,
        // toVideoRecord runs directly and the storage request in requestReadPermission is skipped.
        boolean isNeedShowReadDesc = SaveUtils.getBoolean("isNeedShowReadDesc", true);
        if (vPermDescAlert != null && isNeedShowReadDesc) {
            // Keep the id for the button listeners; show itself takes the alert data, not the id.
            mAlertId = YPDAlert.getInstance().createDialog(mContext, vPermDescAlert);
            YPDAlert.getInstance().show(mContext, vPermDescAlert);
        } else {
            toVideoRecord();
        }
    }


    private ArrayList<YPDAlertButtonData> getTwoButtons() {
        ArrayList<YPDAlertButtonData> buttons = new ArrayList<>();
        // The type strings, not the titles, are what the button listener switches on.
        buttons.add(getButton("Cancel", "取消"));
        buttons.add(getButton("Confirm", "同意"));

        return buttons;
    }

    /**
     * 创建弹框按钮
     */
    private YPDAlertButtonData getButton(final String type, String title) {
        title = TextUtils.isEmpty(title) ? "" : title;
        YPDAlertButtonData button = new YPDAlertButtonData()
                .setType(type)
                .setTitle(title);
        // Buttons don't close the alert themselves, so each case dismisses through mAlertId before
        // moving on.
        button.setAutoDismiss(false);
        button.setListener(new OnYPDAlertButtonListener() {
            @Override
            public void onClick(YPDAlertCallbackData callbackData) {
                switch (type) {
                    case "Confirm":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        // Stored before the request, so the alert stays hidden later even if
                        // storage access is then refused.
                        SaveUtils.put("isNeedShowReadDesc", false);
                        requestReadPermission();
                        break;
                    case "Cancel":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        finish();
                        break;
                }
            }
        });
        return button;
    }

    //============麦克风申请的-----start======
    private void initAudioDialog(final Intent intent) {
        vPermDescAlert = new YPDAlertData()
                .setType("Alert")
                .setTitle("权限申请")
                .setText("此功能需要小米有品获取使用读取【麦克风】权限，用于音视频录制。")
                .setButtons(getAudioTwoButtons(intent));
    }

    private void showAudioDialog(Context mContext, Intent intent) {
        // Uses a flag separate from the camera alert, so each description shows until its own
        // Confirm.
        boolean isNeedShowReadDesc = SaveUtils.getBoolean("isNeedShowAudioDesc", true);
        if (vPermDescAlert != null && isNeedShowReadDesc) {
            mAlertId = YPDAlert.getInstance().createDialog(mContext, vPermDescAlert);
            YPDAlert.getInstance().show(mContext, vPermDescAlert);
        } else {
            requestAudioPermission(intent);
        }
    }


    private void requestAudioPermission(final Intent intent) {
        YouPinPermissionManager.requestPerms(this, Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Only a granted microphone permission reaches the recorder; failures toast and
                // finish as in the camera request.
                doRecordVideo(intent);
            }

            @Override
            public void onFail(boolean neverAskAgain) {
                mToastID = ModuleToastManager.instance().showToast(RecordVideoActivity.this, "没有录音权限!");
                if (!neverAskAgain){
                    finish();
                }
            }

            @Override
            public void onHintFinish() {
                finish();
            }
        });
    }

    private ArrayList<YPDAlertButtonData> getAudioTwoButtons(Intent intent) {
        ArrayList<YPDAlertButtonData> buttons = new ArrayList<>();
        buttons.add(getAudioButton("Cancel", "取消", intent));
        buttons.add(getAudioButton("Confirm", "同意", intent));

        return buttons;
    }

    /**
     * 创建麦克风弹框按钮
     */
    private YPDAlertButtonData getAudioButton(final String type, String title, final Intent intent) {
        title = TextUtils.isEmpty(title) ? "" : title;
        YPDAlertButtonData button = new YPDAlertButtonData()
                .setType(type)
                .setTitle(title);
        button.setAutoDismiss(false);
        button.setListener(new OnYPDAlertButtonListener() {
            @Override
            public void onClick(YPDAlertCallbackData callbackData) {
                switch (type) {
                    case "Confirm":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        SaveUtils.put("isNeedShowAudioDesc", false);
                        requestAudioPermission(intent);
                        break;
                    case "Cancel":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        finish();
                        break;
                }
            }
        });
        return button;
    }

    //============麦克风申请的-----end======

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate spot a pending recording when the system recreates this activity while the
        // capture app is in front.
        outState.putString("videoPath", videoPath);
    }

    @Override
    public void onBackPressed() {
        // finish follows super as well, so every path through here, including onActivityResult,
        // ends the activity.
        super.onBackPressed();
        finish();
    }


    private void requestReadPermission() {
        YouPinPermissionManager.requestPerms(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Reached only after Confirm on the camera alert; the camera check in
                // toVideoRecord still follows.
                toVideoRecord();
            }

            @Override
            public void onFail(boolean neverAskAgain) {
                mToastID = ModuleToastManager.instance().showToast(RecordVideoActivity.this, "存储权限获取失败,请开启权限!");
                if (!neverAskAgain){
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
