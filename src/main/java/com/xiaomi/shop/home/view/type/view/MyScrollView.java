/*
 * Horizontal scroller that MyLinearLayout animates and watches. A gesture whose up lands more than
 * 10 px horizontally from its down clears shouldAnimation for good, which stops the layout's timer
 * and its pending scroll and pulse runnables. Each scroll change of more than 200 px from the last
 * reported position makes the attached, visible layout report exposures, which happens only after
 * setMyLinearLayout has been called.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyScrollView extends HorizontalScrollView {

    public MyLinearLayout myLinearLayout;
    public boolean shouldAnimation = true;

    public void setMyLinearLayout(MyLinearLayout myLinearLayout) {
        this.myLinearLayout = myLinearLayout;
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scroll x at the last exposure report.
     */
    int lastX;
    int currentX;

    float downX = 0;
    float upx = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            upx = event.getX();
            if (Math.abs(upx - downX) > 10) {
                if (shouldAnimation) {
                    // Nothing in this class sets it back to true.
                    shouldAnimation = false;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        currentX = x;
        // From lastX 0, reaching 150 reports nothing and reaching 250 reports and moves lastX to
        // 250; the timer's own scrolls trigger this too.
        if (Math.abs(currentX - lastX) > 200) {
            lastX = currentX;
            if (myLinearLayout != null && myLinearLayout.isVisible) {
                myLinearLayout.doPostView();
            }
        }
    }
}
