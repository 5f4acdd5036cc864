/*
 * Notice alert with a close button. updateViews applies the base alert data, then always shows the
 * close area and binds its click to dismiss through the shared alert manager. Close image options
 * can hide that area again or load a custom image into it.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.manager.YPDAlertManager;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.pojo.YPDAlertImageData;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

/**
 * 通知弹窗: Notice，带关闭按钮
 */
public class YPDNormalNoticeView extends YPDAlertView {


    private View mCloseArea;
    private YPDImageView mCloseImage;

    public YPDNormalNoticeView(@NonNull Context context) {
        this(context, null);
    }

    public YPDNormalNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDNormalNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        mCloseArea = findViewById(R.id.ypd_alert_close_area);
        mCloseImage = (YPDImageView) findViewById(R.id.ypd_alert_close_image);
    }

    @Override
    public void updateViews(YPDAlertData data) {
        // The close area is shown and wired before data is checked, so a null data or missing
        // close options still leaves a working close button.
        super.updateViews(data);

        if (mCloseArea != null) {
            DisplayUtils.displayView(mCloseArea, VISIBLE);
            mCloseArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击关闭按钮
                    YPDAlertManager.getInstance().dismiss();
                }
            });
        }

        if (data == null || data.getCloseImageOptions() == null) {
            return;
        }

        YPDAlertImageData closeImageOptions = data.getCloseImageOptions();

        // Hiding here overrides the VISIBLE set above; there is no matching branch that shows it
        // again.
        if (!closeImageOptions.isShow()) {
            DisplayUtils.displayView(mCloseArea, GONE);
        }
        // Loading only happens on the main thread and only when a URL or a non-zero resource id is
        // given; otherwise the image from the layout stays.
        if (Looper.myLooper() == Looper.getMainLooper()
                && (!TextUtils.isEmpty(closeImageOptions.getImage()) || closeImageOptions.getImageId() != 0)) {
            YPDImageLoader.Builder builder = YPDImageLoader.newBuilder()
                    .setYPDImageView(mCloseImage);
            // When both are given, the URL wins over the resource id.
            if (!TextUtils.isEmpty(closeImageOptions.getImage())) {
                builder.setUrl(closeImageOptions.getImage());
            } else if (closeImageOptions.getImageId() != 0) {
                builder.setResID(closeImageOptions.getImageId());
            }
            builder.build()
                    .loadImage();
        }

    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.ypd_alert_normal_notice;
    }

}
