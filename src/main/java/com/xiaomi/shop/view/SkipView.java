/*
 * Shows a countdown label that a Runnable updates once per second on the view's own message queue,
 * starting from mTime, which is 5 unless setDuration changes it. startRunDuration and
 * desDestroyRun set the flag that hadStartRunDuration reports, and they add or remove that same
 * Runnable.
 */
package com.xiaomi.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跳过按钮
 */
public class SkipView extends AppCompatTextView {

    /**
     * 跳过时间
     */
    private int mTime = 5;

    private boolean hadStart = false;

    public SkipView(Context context) {
        super(context);
    }

    public SkipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SkipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(int duration) {
        mTime = duration;
    }

    public void startRunDuration() {
        hadStart = true;
        post(mTimeRun);
    }

    public void desDestroyRun() {
        hadStart = false;
        removeCallbacks(mTimeRun);
    }

    public boolean hadStartRunDuration() {
        return hadStart;
    }

    private final Runnable mTimeRun = new Runnable() {
        @Override
        public void run() {
            // With mTime at 5 the label reads 5, 4, 3, 2, 1, then shows no number once mTime is 0,
            // after which mTime becomes -1 and no further tick is posted.
            SkipView.this.setText("跳过 " + (mTime > 0 ? mTime : ""));
            mTime--;
            if (mTime >= 0) {
                SkipView.this.postDelayed(this, 1000);
            }
        }
    };
}
