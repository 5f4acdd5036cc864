/*
 * Contract through which a tab strip reads page count, titles and current position from a pager,
 * listens for page changes and marks a tab as selected.
 */
package com.xiaomi.view.type2.view.smarttab;

import androidx.viewpager.widget.ViewPager;

public interface ISmartTabMediator {
    public boolean isTitleEmpty();

    public int getCurrentItem();

    public void setCurrentItem(int item);

    public int getCount();

    public CharSequence getPageTitle(int index);

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener pageListener);

    public void setTabItemSelected(int position);
}
