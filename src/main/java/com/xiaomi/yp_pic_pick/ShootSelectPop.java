/*
 * Shows a bottom popup that offers photo capture, video recording or cancel, and dims the host
 * window while it is open. Picking an option starts TakePhotoActivity or RecordVideoActivity for
 * result from the host, which needs the context to be an Activity, and then dismisses the popup.
 * show and dismiss each call backgroundAlpha, and the dismiss listener restores full alpha when an
 * outside touch closes the popup.
 */
package com.xiaomi.yp_pic_pick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ShootSelectPop {
    /**
     * Request codes under which the Activity's onActivityResult receives the photo path ("images")
     * and the video path ("video").
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 101;
    /**
     * RecordVideoActivity delivers the path as a one-element String array.
     */
    public static final int REQUEST_CODE_RECORD_VIDEO = 103;
    /**
     * Expected to be the host Activity: the click handlers cast it, and show and dismiss do
     * nothing otherwise.
     */
    private Context context;
    private TextView vTakePhotos;
    private TextView vRecordVideo;
    private TextView vShootCancel;
    private PopupWindow mWindow;

    public ShootSelectPop(Context context) {
        this.context = context;
        initView(); // 初始化View
        initListener(); // 初始化监听器
    }

    private void initListener() {

        vTakePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast on the next line throws if the context is not an Activity; the result
                // reaches the host under REQUEST_CODE_TAKE_PHOTO.
                Intent intent = new Intent(context, TakePhotoActivity.class);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                ShootSelectPop.this.dismiss();
            }
        });

        vRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecordVideoActivity.class);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
                ShootSelectPop.this.dismiss();
            }
        });

        vShootCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.mics_pop_shoot_select, null);
        // Not focusable, and outside touches close it; the dismiss listener then undoes the
        // dimming.
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context instanceof Activity) {
                    backgroundAlpha((Activity) context, 1f);
                }
            }
        });
        vTakePhotos = view.findViewById(R.id.tv_take_photos);
        vRecordVideo = view.findViewById(R.id.tv_record_video);
        vShootCancel = view.findViewById(R.id.tv_pop_select_cancel);

    }

    //在屏幕底部弹出，并调暗背景
    public void show(View layout){
        // With a non-Activity context nothing happens: no dimming and no popup.
        if (context != null && context instanceof Activity) {
            backgroundAlpha((Activity) context, 0.2f);
            //show window at bottom
            mWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        }
    }


    public void dismiss(){
        if (context != null && context instanceof Activity) {
            backgroundAlpha((Activity) context, 1f);
            // Alpha is reset before dismissing, and the dismiss listener then sets the same value
            // again.
            mWindow.dismiss();
        }
    }

    public PopupWindow getWindow() {
        return mWindow;
    }


    /**
     *设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Activity activity, float bgAlpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Exact comparison: only 1f clears the dim flag, and any other value, such as 0.2f from
        // show, sets it.
        if (bgAlpha == 1f){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

}
