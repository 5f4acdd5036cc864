/*
 * Page type strings for RN and Weex screens; the fragment values match those in
 * AnalysisFragmentType.
 */
package com.xiaomi.youpin.youpin_common.analysis.constant;

public class AnalysisPageTypes {

    public static final String RN_ACTIVITY = "rnActivity";
    public static final String RN_FRAGMENT = "rnFragment";
    public static final String WEEX_ACTIVITY = "weexActivity";
    public static final String WEEX_FRAGMENT = "weexFragment";
}
