package com.dorleno.ypdbanner.listener;

/**
 * Page changes of the banner, by data index; scroll states 0 idle, 1 dragging, 2 settling.
 */
public interface OnYPDBannerPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
