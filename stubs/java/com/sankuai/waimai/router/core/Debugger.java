// Stand-in for WMRouter (not served): debug switch.
package com.sankuai.waimai.router.core;

public class Debugger {
    private static boolean sEnableDebug;

    public static void setEnableDebug(boolean enable) {
        sEnableDebug = enable;
    }
}
