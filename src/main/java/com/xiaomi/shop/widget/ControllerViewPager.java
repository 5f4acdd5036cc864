/*
 * Pager whose touch paging can be switched off. While the flag is false, both touch handlers
 * return false without calling ViewPager, so drags neither page it nor are intercepted from its
 * children.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * viewpager手动控制滑动左右滑动
 * 
 */
public class ControllerViewPager extends ViewPager {
	
	/**
	 * Starts false, so a new pager ignores swipes until setScrollable(true) is called.
	 */
	private boolean isScrollable;

	public ControllerViewPager(Context context) {
		super(context);
	}

	public ControllerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollable ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

	
}
