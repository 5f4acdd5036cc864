/*
 * Lazily created process-wide singleton holding the Weex component names for the pager and its
 * page items, plus a debug flag callers can set and read.
 */
package com.dorleno.ypdviewpage;

/**
 * 分页组件在 Weex 中注册的名字，以及全局的调试开关
 */
public class YPDViewPager {
    private static final String ypdViewPagerComponent = "YPDViewPagerComponent";
    private static final String ypdViewPagerItemComponent = "YPDViewPagerItemComponent";
    private static volatile YPDViewPager ypdViewPager;
    private boolean debug;

    private YPDViewPager() {
    }

    public static YPDViewPager getInstance() {
        // Double-checked locking on the volatile field builds the instance only once.
        if (ypdViewPager == null) {
            synchronized (YPDViewPager.class) {
                if (ypdViewPager == null) {
                    ypdViewPager = new YPDViewPager();
                }
            }
        }
        return ypdViewPager;
    }

    public String getWXComponentName() {
        return ypdViewPagerComponent;
    }

    public String getWXItemComponentName() {
        return ypdViewPagerItemComponent;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
