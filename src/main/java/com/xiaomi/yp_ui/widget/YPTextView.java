/*
 * Text view that rescales its text size on large screens, or when ScreenUtils.isJ18 holds.
 * mTextSize stores the base size in dp, and updateSize recomputes the pixel size from it through
 * ConvertUtils.dp360_2px.
 */
package com.xiaomi.yp_ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.xiaomi.youpin.common.util.ConvertUtils;
import com.xiaomi.youpin.common.util.ScreenUtils;

public class YPTextView extends AppCompatTextView {

    /**
     * Base size in dp; 0 means unknown, which disables updateSize. Only the two-argument
     * constructor and setTextSize(float) set it.
     */
    private int mTextSize;

    public YPTextView(Context context) {
        super(context);
    }

    public YPTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor captures the XML size and rescales; the other two constructors
        // leave mTextSize at 0.
        this.mTextSize = ConvertUtils.px2dp((int) getTextSize());
        updateSize();
    }

    public void updateSize() {
        // Example: a 12dp base on a large screen is set to dp360_2px(12) px, and under isJ18 it is
        // 0.8 times that. The unit-based setTextSize is used so that mTextSize is not recomputed.
        if (mTextSize > 0 && ScreenUtils.inLargeScreen()) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp360_2px(mTextSize));
        } else if (mTextSize > 0 && ScreenUtils.isJ18()){
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(0.8 * ConvertUtils.dp360_2px(mTextSize)));
        }
    }

    public YPTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setTextSize(float size) {
        super.setTextSize(size);
        // On a large screen the size is first divided by 0.66, e.g. 12 becomes about 18.18, before
        // px2dp. The new size is not rescaled until updateSize is called.
        this.mTextSize = ConvertUtils.px2dp(
                ScreenUtils.inLargeScreen() ? size / 0.66f : size);
    }

    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
