// Stand-in for WMRouter (not served): debug switch.
package com.sankuai.waimai.router.core;

public class Debugger {
    public static void setEnableDebug(boolean enable) {
    }
}
