/*
 * Pull-to-refresh header view that shows one line of status text and an optional full-height
 * background picture. init inflates the layout and caches the text and image views. Each state
 * callback then only reads stored strings and colors: normal and pulling show the drop-down text,
 * pull-over shows the cancel text, refreshing shows the renew text, and the two second-floor
 * states show their own strings in pullColor. setHeaderData, setSecondFloorStr and setMessColor
 * store those values, which take effect at the next callback. onHeaderScroll fades the text in as
 * the pull grows.
 */
package com.xiaomi.view.type.adapter2.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.MainDataBean;
import com.xiaomi.view.type.utils.ColorUtils;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.File;

public class HeaderView extends IHeader {
    private static final String TAG = "HeaderView";
    private TextView mTextView;
    private String mSecondFloorShowStr = "继续下拉有惊喜";//二楼压入时的显示文案
    private String mSecondFloorPullOverStr = "松开得惊喜";//二楼释放时显示文案
    public ImageView secondFloorGuidePic;//二楼打开时的广告背景图。（以二楼背景样式表征广告样式）

    /**
     * Filled by setHeaderData and null until a config supplies them; while one is null, its
     * callback leaves the current text or color as it is.
     */
    private String cancelDropDownText, dropDownText,textColor, renewText;//布局刷新文案
    /**
     * Color for the second-floor texts, stored by setMessColor and parsed through getColor each
     * time it is used.
     */
    private String pullColor;
    private View view;


    public HeaderView(@NonNull Context context) {
        super(context);
        init();
    }


    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        view = LayoutInflater.from(getContext()).inflate(R.layout.view_type_lib_pull_header, null);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView = findViewById(R.id.text);
        secondFloorGuidePic = findViewById(R.id.head_bg);

    }

    /**
     * 根据设计提供的dp值换算成真实数值
     *
     * @param dpValue
     * @return
     */
    private int getActualPxFromDp(int dpValue) {
        // Scales a length from a 360-wide design to the screen width, e.g. 10 on a 1080 px screen
        // gives 10 / 360 * 1080 = 30 px, and the cast truncates any fraction.
        return (int) (dpValue / 360f * ScreenInfo.getInstance().getScreenWidth());
    }


    //静置
    public void onNormal() {
        // A null config string keeps whatever text the previous state left, so a missing config
        // never blanks the label.
        if (dropDownText != null) {
            mTextView.setText(dropDownText);
        }
        if (textColor != null) {
            setTextColor(mTextView,textColor);
        }
    }

    //开始下拉
    public void onPulling() {
        if (dropDownText != null) {
            mTextView.setText(dropDownText);
        }
        if (textColor != null) {
            setTextColor(mTextView,textColor);
        }
    }

    //下拉完毕
    public void onPullOver() {
        if (cancelDropDownText != null) {
            mTextView.setText(cancelDropDownText);
        }
        if (textColor != null) {
            setTextColor(mTextView,textColor);
        }
    }

    //刷新中状态
    public void onRefreshing() {
        if (renewText != null) {
            mTextView.setText(renewText);
        }
        if (textColor != null) {
            setTextColor(mTextView,textColor);
        }

    }

    /**
     * 设置字体颜色
     * @param textView
     * @param color
     */
    private void setTextColor(TextView textView,String color) {
        try {
            // A null parse result or any exception leaves the current text color in place.
            if (ColorUtils.parseColor(color) != null){
                textView.setTextColor(ColorUtils.parseColor(color));
            }
        } catch (Exception e) {

        }

    }

    //下拉刷新完毕,回退刷新完成状态
    public void onHeaderStop() {
        mTextView.setText("");
    }

    //继续下拉的二楼状态
    public void onSecondFloorShow() {
        mTextView.setText(mSecondFloorShowStr);
        // Goes through getColor, so an unset or unparseable pullColor keeps the current color.
        setTextColor(pullColor);
    }

    //二楼状态释放
    public void onSecondFloorPullOver() {
        mTextView.setText(mSecondFloorPullOverStr);
        setTextColor(pullColor);
    }

    //非牵引回弹
    public void onAutoScroll() {
        mTextView.setText("");
    }


    @Override
    public void onHeaderScroll(int currentY, int pullDistance, int defaultHeight,
                               int headerViewHeight) {
        // Fade ratio: with pullDistance 300, a 30 px offset on a 1080 px screen and currentY -135,
        // this gives 135 / 270 = 0.5. abs makes the sign of currentY irrelevant, and past the
        // threshold the alpha is capped at 1.
        final float scale = (float) Math.abs(currentY) / (pullDistance - getActualPxFromDp(10));
        float alpha = scale > 1 ? 1 : scale;
        mTextView.setAlpha(alpha);//渐现动画
    }


    @Override
    public void setTextColor(String color) {
        Integer mColor = getColor(color);
        if (mColor != null) {
            mTextView.setTextColor(mColor);
        }
    }

    public void setMessColor(String color) {
        this.pullColor = color;
    }

    public void hideText() {
        mTextView.setVisibility(GONE);
    }

    public void showText() {
        mTextView.setVisibility(VISIBLE);
    }

    //调整文字上下位置
    public void setTextLayoutParam(FrameLayout.LayoutParams layout) {
        mTextView.setLayoutParams(layout);
        mTextView.setPadding(0, 0, 0, getActualPxFromDp(10));
    }


    public void setContainerColor(String color) {

    }

    public void setSecondFloorStr(String first, String second) {
        // Null or empty arguments keep the current strings, so either text can be changed on its
        // own.
        mSecondFloorShowStr = TextUtils.isEmpty(first) ? mSecondFloorShowStr : first;
        mSecondFloorPullOverStr = TextUtils.isEmpty(second) ? mSecondFloorPullOverStr : second;
    }

    @Override
    public void setHeaderData(MainDataBean.DataBean mainDataBean) {
        // Each non-null field overwrites its stored value and null fields keep the old one, so a
        // partial config merges with earlier ones.
        if (mainDataBean == null) {
            return;
        }
        if (mainDataBean.getDrop_down_text_config() == null) {
            return;
        }
        if (mainDataBean.getDrop_down_text_config().getCancel_drop_down_text() != null) {
            cancelDropDownText = mainDataBean.getDrop_down_text_config().getCancel_drop_down_text();
        }
        if (mainDataBean.getDrop_down_text_config().getDrop_down_text() != null) {
            dropDownText = mainDataBean.getDrop_down_text_config().getDrop_down_text();
        }
        if (mainDataBean.getDrop_down_text_config().getText_color() != null) {
            textColor = mainDataBean.getDrop_down_text_config().getText_color();
        }
        if (mainDataBean.getDrop_down_text_config().getRenew_text() != null) {
            renewText = mainDataBean.getDrop_down_text_config().getRenew_text();
        }

        LogUtils.d(TAG, "cancelDropDownText" + cancelDropDownText);
        LogUtils.d(TAG, "dropDownText" + dropDownText);
        LogUtils.d(TAG, "textColor" + textColor);


    }

    private Integer getColor(String color) {
        // Null, empty, or any string Color.parseColor rejects yields null, and callers then skip
        // the color change.
        if(!TextUtils.isEmpty(color)){
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void setSecondFloorGuidePic(String url, boolean isFile, int visibility) {
        // Null becomes an empty string so that load always receives a non-null argument.
        if (url == null) { url = ""; }
        if (secondFloorGuidePic == null) { return; }
        // isFile chooses between a local file path and a URL string.
        if (isFile) {
            PicUtil.getInstance().load(new File(url)).into(secondFloorGuidePic);
        } else {
            PicUtil.getInstance().load(url).into(secondFloorGuidePic);
        }
        secondFloorGuidePic.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            // When shown, the picture is stretched to the full screen height; requestLayout is
            // needed so that the changed LayoutParams height is applied.
            secondFloorGuidePic.getLayoutParams().height = ScreenInfo.getInstance().getScreenHigth();
            secondFloorGuidePic.requestLayout();
        }

    }
}
