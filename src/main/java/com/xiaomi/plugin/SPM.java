package com.xiaomi.plugin;

import com.xiaomi.mobilestats.YPDStatUtil;

/** Where a page was opened from (a, b, c, d positions of the statistics path). */
public class SPM {
    public String spmA;
    public String spmB;
    public String spmC;
    public String spmD;

    @Override
    public String toString() {
        return spmA + "." + spmB + "." + spmC + "." + spmD;
    }

    /** The page url with the spmref it was opened from added as a query parameter. */
    public static String appendSpmrefToUrl(String url, String spmref) {
        return YPDStatUtil.addSpmRefToUrl(url, spmref);
    }
}
