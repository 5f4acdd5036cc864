/*
 * Notice variant that runs the parent's update and then hides the image, title, subtitle and
 * buttons. This leaves only parts it does not touch, such as the content area, able to show.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdbase.utils.DisplayUtils;

public class YPDCustomNoticeView extends YPDNormalNoticeView {
    public YPDCustomNoticeView(@NonNull Context context) {
        this(context,null);
    }

    public YPDCustomNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YPDCustomNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateViews(YPDAlertData data) {
        // Hiding after the super call keeps these parts hidden whatever the data holds, because
        // the parent's update may have just made them visible.
        super.updateViews(data);
        //自定义类型只展示内容区域，将非必须的UI都隐藏
        DisplayUtils.displayView(mImageView, GONE);
        DisplayUtils.displayView(mTitle, GONE);
        DisplayUtils.displayView(mSubtitle, GONE);
        DisplayUtils.displayView(mButtonsView, GONE);
    }
}
