/*
 * Scroller that runs every scroll for mScrollDuration ms, 1000 by default, whatever duration the
 * caller asks for. setViewpage puts it into a ViewPager so page changes use that fixed time; if
 * the field lookup fails, the exception is swallowed and the pager keeps its own scroller.
 */
package com.xiaomi.shop.home.view.type.view;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class MyScroller extends Scroller {

    /**
     * 修改这个值可以改变滑动速度。
     * 值越大滑动越慢。
     */
    private int mScrollDuration = 1000;

    public MyScroller(Context context) {
        super(context);
    }

    /**
     * 始终使用固定的滑动时长
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so ViewPager's own computed durations also become
        // mScrollDuration.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * 通过反射把pager的mScroller替换为当前对象
     *
     * @param viewPager
     */
    public void setViewpage(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
        }
    }
}
