/*
 * Abstracts the paging source a smart tab strip reads from: page count, titles, current page, page
 * change listening, and optional custom selected background and text colour.
 */
package com.xiaomi.view.type.view.smarttab;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;

import androidx.viewpager.widget.ViewPager;

public interface ISmartTabMediator {

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    int getCurrentItem();

    void setCurrentItem(int item);

    int getCount();

    CharSequence getPageTitle(int position);

    /**
     * 选中后背景
     */
    StateListDrawable getCustomBg();

    /**
     * 选中后字体颜色
     */
    ColorStateList getCustomTxtColor();

    /**
     * 判断是否有自定义title
     */
    boolean isTitleEmpty();

    /**
     * Marks the tab at currentIndex as selected.
     */
    void setTabItemSelected(int currentIndex);
}
