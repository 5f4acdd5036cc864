/*
 * A FrameLayout that tells a listener when the soft keyboard shows or hides by watching its own
 * size change. A taller layout means the keyboard went down. Any other change to a previously
 * non-zero size means it came up.
 */
package com.xiaomi.passport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 监测软键盘的FrameLayout容器, 当软键盘显示与隐藏的时候触发相应的回调函数
 * 该容器参与View的measure的layout,当该容器的尺寸变化的时候触发onSizeChanged,因此在此触发回调事件.
 */
public class SoftKeyboardWatchLayout extends FrameLayout {

    private KeyboardPositionListener mKeyboardPositionListener;

    public SoftKeyboardWatchLayout(Context context) {
        this(context, null);
    }

    public SoftKeyboardWatchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftKeyboardWatchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyboardPositionListener(KeyboardPositionListener keyboardPositionListener) {
        mKeyboardPositionListener = keyboardPositionListener;
    }


    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The check runs in a posted Runnable, outside the layout call that delivered the new
        // size.
        post(new Runnable() {
            @Override
            public void run() {
                // A zero old size means the first layout, not a keyboard change, so it is skipped.
                if (oldw == 0 || oldh == 0) return;
                if (mKeyboardPositionListener == null) return;

                // For example, an old height of 1800 and a new one of 1100 calls onKeyboardUp; a
                // change of width alone also lands there.
                if (h > oldh) {
                    mKeyboardPositionListener.onKeyboardDown(w, h, oldw, oldh);
                } else {
                    mKeyboardPositionListener.onKeyboardUp(w, h, oldw, oldh);
                }
            }
        });
    }

    public interface KeyboardPositionListener {
        void onKeyboardDown(int newW, int newH, int oldW, int oldH);

        void onKeyboardUp(int newW, int newH, int oldW, int oldH);
    }
}
