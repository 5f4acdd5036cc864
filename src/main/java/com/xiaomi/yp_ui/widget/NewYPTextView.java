/*
 * TextView that, when ScreenUtils reports a large screen, remembers its text size in dp and
 * reapplies a rescaled pixel size on attach and on configuration change. The size is captured by
 * the two-argument constructor and by setTextSize(float). The one- and three-argument constructors
 * capture nothing, so for them updateSize does nothing until setTextSize(float) is called.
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

public class NewYPTextView extends androidx.appcompat.widget.AppCompatTextView {

    public NewYPTextView(Context context) {
        super(context);
    }

    // 大屏下记录的字号（dp）
    private int mTextSize;

    public NewYPTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (ScreenUtils.inLargeScreen()) {
            // Records the size set from XML and applies the rescale right away.
            this.mTextSize = ConvertUtils.px2dp((int) getTextSize());
            updateSize();
        }
    }

    private static final float REVERT = 0.66f;

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (ScreenUtils.inLargeScreen()) {
            // Inside this branch the ternary always takes the applied px size / REVERT. For example,
            // size 12 at density 2 passes about 36.36 to px2dp.
            this.mTextSize = ConvertUtils.px2dp(ScreenUtils.inLargeScreen() ? getTextSize() / REVERT : getTextSize());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateSize();
    }

    public void updateSize() {
        // mTextSize stays 0 when not on a large screen, so nothing happens there.
        if (mTextSize > 0 && ScreenUtils.inLargeScreen()) {
            // Calls the unit-taking setTextSize overload, which this class does not override, so
            // applying the size never overwrites mTextSize; the new px size is dp360_2px of the
            // stored dp value times 0.9.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ConvertUtils.dp360_2px(mTextSize) * 0.9));
        }
    }

    public NewYPTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
