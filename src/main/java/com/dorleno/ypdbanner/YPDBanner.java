/*
 * Created lazily with double-checked locking; the volatile field makes sure other threads see a
 * fully constructed instance. Both names are constants, so the instance carries no state of its
 * own.
 */
package com.dorleno.ypdbanner;

/**
 * Process-wide singleton holding the banner's component names registered with RN and Weex.
 */
public class YPDBanner {
    private static final String ypdBannerComponent = "YPDBannerComponent";
    /**
     * This RN name is different from the Weex name below, so each framework must be given its own
     * name.
     */
    private static final String ypdBannerRNComponent = "YPDBanner";
    private static volatile YPDBanner ypdBanner;

    private YPDBanner() {
    }

    public static YPDBanner getInstance() {
        if (ypdBanner == null) {
            synchronized (YPDBanner.class) {
                if (ypdBanner == null) {
                    ypdBanner = new YPDBanner();
                }
            }
        }
        return ypdBanner;
    }

    public String getRNComponentName() {
        return ypdBannerRNComponent;
    }

    public String getWXComponentName() {
        return ypdBannerComponent;
    }
}
