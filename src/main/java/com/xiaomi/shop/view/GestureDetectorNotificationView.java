/*
 * Detects a right or upward swipe on this layout from the raw coordinates of the press and the
 * release, and tells the registered listener which direction dismissed it.
 */
package com.xiaomi.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xiaomi.shop2.util.DensityUtil;

public class GestureDetectorNotificationView extends LinearLayout {

    private int fX=0,fY=0,lastX,lastY;

    OnViewDismissListener mOnViewDismissListener;

    public interface OnViewDismissListener {
        void onDismiss(boolean isRightSwipe);
    }

    public GestureDetectorNotificationView(Context context) {
        super(context);
    }

    public GestureDetectorNotificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureDetectorNotificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                fX=(int) event.getRawX();
                fY=(int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // The larger of the rightward and upward travel decides the direction: a press at
                // (100, 500) and a release at (400, 450) give 300 against 50, so rightward, which
                // dismisses if 300 px exceeds 100 dp.
                if (lastX - fX > fY - lastY) {
                    //右滑
                    if (lastX - fX > DensityUtil.dip2px(100)) {
                        mOnViewDismissListener.onDismiss(true);
                        return true;
                    }
                } else {
                    //上滑
                    if (lastY - fY < -getHeight()/3) {
                        // The release must be more than a third of the view height above the
                        // press, e.g. over 200 px for a 600 px view; a consumed release skips
                        // super.
                        mOnViewDismissListener.onDismiss(false);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Other events and short swipes get LinearLayout's own handling.
        return super.onTouchEvent(event);
    }

    public void setOnViewDismissListener(OnViewDismissListener listener) {
        this.mOnViewDismissListener = listener;
    }
}
