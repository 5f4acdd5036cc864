/*
 * A ZoomableDraweeView subclass that adds no behavior; its two constructors let layouts and code
 * create it unchanged.
 */
package com.xiaomi.yp_ui.widget.zoomable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局里使用的可缩放图片视图
 */
public class ZoomableDraweeViewSupport extends ZoomableDraweeView {

    public ZoomableDraweeViewSupport(Context context) {
        super(context);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
