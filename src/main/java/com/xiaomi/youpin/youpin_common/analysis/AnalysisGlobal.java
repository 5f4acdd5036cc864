/*
 * Shared keys and names for the analysis module; KEY_URL_WEEX, KEY_URL_RN and PLATFORM_ID are not
 * final and can be reassigned at runtime.
 */
package com.xiaomi.youpin.youpin_common.analysis;

public class AnalysisGlobal {

    public static final String TAG = "YouPinAnalysis";

    public static String KEY_URL_WEEX = "bundleUrl";

    public static String KEY_URL_RN = "uri";

    public static final String KEY_SOURCE_ID = "A";

    public static final String YP_STAT_PREF_V2 = "com.xiaomi.youpin.statistic.pref";

    public static String PLATFORM_ID = "YouPin_A";

}
