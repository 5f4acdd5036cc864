/*
 * Click listener that filters repeated taps; subclasses put their action in onNoDoubleClick. The
 * action runs for a click on a different view than the last accepted one. On the same view it runs
 * only after more than the delay (1000 ms by default) since the last accepted click.
 */
package com.xiaomi.shop2.util;

import android.view.View;

import java.util.Calendar;

public abstract class OnPerfectClickListener implements View.OnClickListener {
    private int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private int id = -1; // 屏蔽连续多次点击同一个按钮监听

    public OnPerfectClickListener() {
    }

    public OnPerfectClickListener(int delayTime) {
        MIN_CLICK_DELAY_TIME = delayTime;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int viewId = v.getId();

        // A click on a different view always passes and resets the timer.
        if (id != viewId) {
            id = viewId;
            lastClickTime = currentTime;
            onNoDoubleClick(v);
            return;
        }

        // With the default 1000 ms, taps on one view at 0, 500 and 1200 ms run the action at 0 and
        // 1200; rejected taps do not move lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
