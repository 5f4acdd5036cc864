/*
 * Builds an SPM code with SpmStatBuilder from B, C and D segments and sends visibility or touch
 * events to StatService2. The shorter overloads fill D with "1" and the parameter map with null.
 * Empty segments become "0", "0" and "1" in the builder.
 */
package com.xiaomi.mobilestats;

import com.xiaomi.shop2.service.StatService2;

import java.util.HashMap;

public class SpmStatUtil {
    private static final String DEFAULT_SPMD = "1";

    public static void onVisibleSpm(String spmB, String spmC, String spmReName) {
        onVisibleSpm(spmB, spmC, DEFAULT_SPMD, spmReName);
    }

    public static void onVisibleSpm(String spmB, String spmC, String spmD, String spmReName) {
        onVisibleSpm(spmB, spmC, spmD, spmReName, null);
    }

    public static void onVisibleSpm(String spmB, String spmC, String spmD, String spmReName, HashMap<String, String> paramsMap) {
        // onVisibleSpm("cart", "buy", "Buy") sends code "MiShop_A.cart.buy.1".
        String spmCode = SpmStatBuilder.Builder().setSpm_B(spmB).setSpm_C(spmC).setSpm_D(spmD).build();
        StatService2.onVisible(spmCode, spmReName, "", paramsMap);
    }

    public static void onTouchSpm(String spmB, String spmC, String spmReName) {
        onTouchSpm(spmB, spmC, DEFAULT_SPMD, spmReName);
    }

    public static void onTouchSpm(String spmB, String spmC, String spmD, String spmReName) {
        onTouchSpm(spmB, spmC, spmD, spmReName, null);
    }

    public static void onTouchSpm(String spmB, String spmC, String spmD, String spmReName, HashMap<String, String> paramsMap) {
        // Same code format as visibility events, e.g. "MiShop_A.cart.buy.1".
        String pageCode = SpmStatBuilder.Builder().setSpm_B(spmB).setSpm_C(spmC).setSpm_D(spmD).build();
        StatService2.onTouch(pageCode, spmReName, "", paramsMap);
    }
}
