/*
 * Page name strings for the home page and the personal centre.
 */
package com.xiaomi.youpin.youpin_common.analysis.constant;

public class AnalysisPageNames {

    /**
     * 首页
     */
    public static final String HOME = "$Home$";

    /**
     * 个人中心
     */
    public static final String PERSONAL_CENTRE = "$Center$";
}
