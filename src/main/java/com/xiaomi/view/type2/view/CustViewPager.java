/*
 * Applies the same horizontal-lock touch routing as the custom RecyclerView, here to a ViewPager.
 * A clearly horizontal drag keeps the parent from intercepting. A vertical or tiny drag is
 * released to the parent and is not passed on to ViewPager.
 */
package com.xiaomi.view.type2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.shop2.util.DensityUtil;

public class CustViewPager extends ViewPager {
    /**
     * Lock flag that lasts for one gesture; it is reset on up or cancel.
     */
    private boolean viewpagersroll = false;
    private float xDown, xMove;
    private float yDown, yMove;

    public CustViewPager(Context context) {
        super(context);
    }

    public CustViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                xDown = ev.getRawX();
                yDown = ev.getRawY(); // 记录触摸点坐标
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
                    if (xd >= yd && xd >= DensityUtil.dip2px(3.0F)) {
                        // Unlike the RecyclerView variant, the parent block is requested again at
                        // the moment the lock is taken, rather than relying only on the request
                        // made on down.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        viewpagersroll = true;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        // Returning false without calling super means ViewPager does not page on
                        // this move. For example, dy 30 px against dx 10 px lands here.
                        return false;
                    }
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

}
