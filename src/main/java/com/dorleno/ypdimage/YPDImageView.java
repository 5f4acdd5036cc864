/*
 * Fresco drawee view that delegates loading to a YPDSource: setYpdSource recycles the old source
 * against this view and then has the new one reload into it.
 */
package com.dorleno.ypdimage;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片视图：设置 YPDSource 后按其配置经 Fresco 加载
 */
public class YPDImageView extends SimpleDraweeView {

    private YPDSource mYpdSource;
    private boolean mBorderAlignContent;

    public YPDImageView(Context context) {
        super(context);
    }

    public YPDImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YPDImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setYpdSource(YPDSource source) {
        // Setting the same source again skips recycling, so reassigning it after its properties
        // change just reloads it.
        if (mYpdSource != null && mYpdSource != source) {
            mYpdSource.recycled(this);
        }
        mYpdSource = source;
        // A null source only drops the reference; the old one was already recycled above.
        if (source != null) {
            source.reload(this);
        }
    }

    public YPDSource getYpdSource() {
        return mYpdSource;
    }

    /** 边框是否贴着图片内容绘制（圆角时边框随内容裁剪） */
    public void setBorderAlignContent(boolean borderAlignContent) {
        mBorderAlignContent = borderAlignContent;
        RoundingParams params = getHierarchy().getRoundingParams();
        // Without rounding params the flag is only stored and nothing in this class reapplies it,
        // so rounding must be set before this call for it to take effect.
        if (params != null) {
            params.setScaleDownInsideBorders(borderAlignContent);
            getHierarchy().setRoundingParams(params);
        }
    }

    public boolean isBorderAlignContent() {
        return mBorderAlignContent;
    }
}
