package com.xiaomi.view.type2.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown shown as hours, minutes and seconds in separate boxes ("01:23:45"); the hours box can
 * be hidden. It counts down to zero once started and then stays at zero.
 */
public class FlashTimerView extends LinearLayout {

    private final TextView[] mItems = new TextView[3];
    private final View[] mColons = new View[2];
    private CountDownTimer mTimer;

    public FlashTimerView(Context context) {
        this(context, null);
    }

    public FlashTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < mItems.length; i++) {
            if (i > 0) {
                TextView colon = new TextView(context);
                colon.setText(":");
                mColons[i - 1] = colon;
                addView(colon);
            }
            mItems[i] = new TextView(context);
            mItems[i].setGravity(Gravity.CENTER);
            mItems[i].setText("00");
            addView(mItems[i]);
        }
    }

    public void setItemBackground(Drawable drawable) {
        for (TextView item : mItems) {
            item.setBackground(drawable == null ? null : drawable.getConstantState().newDrawable());
        }
    }

    public void setItemTextColor(ColorStateList colors) {
        for (TextView item : mItems) {
            item.setTextColor(colors);
        }
    }

    public void showHour(boolean show) {
        mItems[0].setVisibility(show ? VISIBLE : GONE);
        mColons[0].setVisibility(show ? VISIBLE : GONE);
    }

    /** Counts down from timeInMillis, once a second. */
    public void start(long timeInMillis) {
        destroy();
        setTime(timeInMillis);
        mTimer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setTime(0);
            }
        }.start();
    }

    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void setTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        mItems[0].setText(String.format(Locale.US, "%02d", seconds / 3600));
        mItems[1].setText(String.format(Locale.US, "%02d", seconds / 60 % 60));
        mItems[2].setText(String.format(Locale.US, "%02d", seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }
}
