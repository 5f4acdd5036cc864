/*
 * Callback contract for reporting cookie set, get and refresh events, with shared constants for
 * the stat fields and the start and success states passed as state.
 */
package com.xiaomi.youpin.cookie;

public interface YpdStatProxy {
    String spmB = "rn_login_info";

    String spmC_1 = "set_info";
    String spmC_2 = "get_info";
    String spmC_3 = "refresh_info";

    String state_success = "success";
    String state_start = "start";

    // 对某条cookie进行设置时打点
    void onSetCookie(String state, String key, String value);

    // 从本地获取cookie时打点
    void onGetCookie(String state, String key);

    // 刷新cookie时打点
    void onRefreshCookie(String state, String key);
}
