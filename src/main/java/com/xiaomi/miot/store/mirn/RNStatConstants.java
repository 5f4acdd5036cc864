/*
 * String constants: KEY_ values name record fields, EVENT_ values name the begin and finish events
 * for bundle loading, context init and bundle download, and YRN_ values are fixed labels. Nothing
 * here computes anything; changing a value changes the name that is emitted.
 */
package com.xiaomi.miot.store.mirn;

public class RNStatConstants {

    public static final String KEY_URL = "url";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_RN_MODULE = "module";
    public static final String KEY_RN_SUCCESS = "success";
    public static final String KEY_RN_TYPE = "RNType";

    public static final String EVENT_RN_BIZ_BUNDLE_LOAD = "rn_biz_bundle_load";
    public static final String EVENT_RN_CONTEXT_INIT = "rn_context_init";
    public static final String YRN_3_BUNDLE = "yrn3bundle";
    public static final String YRN_BUNDLE = "yrnbundle";
    public static final String YRN_3_BUNDLE_NR = "yrn3bundle_skytree_nr";
    public static final String EVENT_RN_BIZ_BUNDLE_BEGIN_LOAD = "rn_biz_bundle_begin_load";
    public static final String EVENT_RN_CONTEXT_BEGIN_INIT = "rn_context_begin_init";
    public static final String EVENT_RN_BUNDLE_DOWNLOAD = "rn_bundle_download";
}
