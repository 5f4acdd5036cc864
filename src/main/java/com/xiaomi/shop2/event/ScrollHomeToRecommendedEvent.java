/*
 * Event type that also keeps shared static state: whether the home tab is current, and a fixed
 * title.
 */
package com.xiaomi.shop2.event;

public class ScrollHomeToRecommendedEvent {
    public static boolean mCurrentTabIsHome = true;
    public static final String MAIN_TITLE_RECOMMENDED = "精选推荐";
}
