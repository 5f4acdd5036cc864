/*
 * Holds process-wide refresh settings: a lazily created singleton keeps the resource provider
 * given to init, along with the names under which the React Native and Weex bindings register the
 * refresh view.
 */
package com.dorleno.ypdrefresh;

import com.dorleno.ypdrefresh.provider.OnYPDRefreshResourceProvider;

public class YPDRefresh {
    private static final String ypdRefreshComponent = "YPDRefreshComponent";
    private static final String ypdRefreshRNComponent = "YPDRefresh";
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile YPDRefresh ypdRefresh;
    private OnYPDRefreshResourceProvider mProvider;

    private YPDRefresh() {
    }

    public static YPDRefresh getInstance() {
        if (ypdRefresh == null) {
            synchronized (YPDRefresh.class) {
                if (ypdRefresh == null) {
                    ypdRefresh = new YPDRefresh();
                }
            }
        }
        return ypdRefresh;
    }

    /**
     * SDK初始化
     * @param provider
     */
    public void init(OnYPDRefreshResourceProvider provider) {
        // Overwrites any earlier provider; getProvider returns null until init has been called.
        mProvider = provider;
    }

    public OnYPDRefreshResourceProvider getProvider() {
        return mProvider;
    }

    public String getRNComponentName() {
        return ypdRefreshRNComponent;
    }

    public String getWXComponentName() {
        return ypdRefreshComponent;
    }
}
