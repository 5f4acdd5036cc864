/*
 * Key names for entries in stat data maps, such as the mirn_timeCost and bridge_key entries that
 * RnLoadTracker sends; fields of an annotation type are implicitly public static final.
 */
package com.xiaomi.mirn_sdk.stat;

public @interface StatConstant {
    String KEY_EVENT_NAME = "event_name";
    String KEY_TIME_COST = "mirn_timeCost";
    String KEY_RN_LOAD_TIME = "rn_load_time";
    String KEY_RN_RENDER_TIME = "rn_render_time";
    String KEY_RN_REFRESH_TIME = "rn_refresh_time";
    String KEY_RN_LOAD_TOTAL_TIME = "rn_load_total_time";
    String KEY_RN_LOAD_IS_SUCCESS = "page_load_is_success";
    String KEY_PAGE_ID = "pageId";
    String KEY_BRIDGE_KEY = "bridge_key";
    String KEY_POINT_VERSION = "point_version";
}
