/*
 * Static helpers that build an SPM string from B, C and D parts with SpmStatBuilder and report
 * exposure or click events through StatService. Where D is omitted, it defaults to "1".
 */
package com.xiaomi.shop.home.view.type.utils;

import com.xiaomi.mobilestats.SpmStatBuilder;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.bean.SpmStat;

import java.util.HashMap;

public class SpmUtil {
    private static final String DEFAULT_SPMD = "1";

    public static String getSpm(String spmB, String spmC, String spmD) {
        return SpmStatBuilder.Builder().setSpm_B(spmB).setSpm_C(spmC).setSpm_D(spmD).build();
    }

    public static String getSpm(String spmB, String spmC) {
        return getSpm(spmB, spmC, DEFAULT_SPMD);
    }

    public static SpmStat withPara(String iid, String scm) {
        return new SpmStat(iid, scm, "");
    }

    /**
     * In this three-argument form, the third argument is passed as impr, not as SPM D, which is
     * fixed at "1".
     */
    public static void onVisibleSpm(String b, String c, String d) {
        onVisibleSpm(b, c, DEFAULT_SPMD, d);
    }

    /**
     * paramsMap may be null: the four-argument overload passes null.
     */
    public static void onVisibleSpm(String b, String c, String d, String impr, HashMap<String, String> paramsMap) {
        StatService.onVisible(SpmStatBuilder.Builder().setSpm_B(b).setSpm_C(c).setSpm_D(d).build(), impr, "", paramsMap);
    }

    public static void onVisibleSpm(String b, String c, String d, String impr) {
        onVisibleSpm(b, c, d, impr, null);
    }

    /**
     * Likewise, the third argument here becomes next, and SPM D is fixed at "1".
     */
    public static void onTouchSpm(String b, String c, String d) {
        onTouchSpm(b, c, DEFAULT_SPMD, d);
    }

    public static void onTouchSpm(String b, String c, String d, String next, HashMap<String, String> paramsMap) {
        StatService.onTouch(SpmStatBuilder.Builder().setSpm_B(b).setSpm_C(c).setSpm_D(d).build(), next, "", paramsMap);
    }

    public static void onTouchSpm(String b, String c, String d, String next) {
        onTouchSpm(b, c, d, next, null);
    }
}
