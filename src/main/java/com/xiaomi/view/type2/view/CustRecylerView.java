/*
 * Decides for each gesture whether this RecyclerView keeps a drag or hands it to its parent. A
 * mostly horizontal move past a small threshold locks the gesture here; anything else releases the
 * parent so it can intercept. The lock flag and the down coordinates persist across the events of
 * one gesture and are reset when it ends.
 */
package com.xiaomi.view.type2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop2.util.DensityUtil;

public class CustRecylerView extends RecyclerView {
    /**
     * Set once a gesture is judged horizontal, so later moves skip the test. It is cleared on up
     * or cancel, so each new gesture is judged afresh.
     */
    private boolean viewpagersroll = false;
    private float xDown, xMove;
    private float yDown, yMove;

    public CustRecylerView(Context context) {
        super(context);
    }

    public CustRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustRecylerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                xDown = ev.getRawX();
                yDown = ev.getRawY(); // 记录触摸点坐标
                // Blocking the parent from first contact lets this view see the moves before
                // deciding; the move branch lifts the block if the drag is not horizontal.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                viewpagersroll = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                xMove = ev.getRawX();
                yMove = ev.getRawY(); // 移动中记录当前位置
                if (viewpagersroll) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    float yd = Math.abs(yMove - yDown);
                    float xd = Math.abs(xMove - xDown);
                    // Raw screen coordinates are compared. For example, dx 20 px against dy 25 px
                    // fails the first test, so the parent is released even though dx may pass the
                    // 3 dip threshold.
                    if (xd >= yd && xd >= DensityUtil.dip2px(3.0F)) {
                        viewpagersroll = true;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        // Returning false without calling super means RecyclerView does not scroll
                        // on this move.
                        return false;
                    }
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

}
