/*
 * Receives the pager's selection, scroll-progress and scroll-state events; page events give the
 * list position and the page's own index.
 */
package com.dorleno.ypdviewpage.listener;

/**
 * 分页的事件：position 为在页列表中的位置，actualPosition 为页自带的 index
 */
public interface OnYPDViewPagerEventListener {

    void onPageChanged(int position, int actualPosition);

    void onPageWillChange(int position, int actualPosition);

    void onPageScroll(int position, float positionOffset, float offsetPixels);

    void onPageScrollStateChanged(String state);
}
