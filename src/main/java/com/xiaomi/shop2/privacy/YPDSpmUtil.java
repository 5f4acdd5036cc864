/*
 * Stands in for SpmStatServiceTrigger.onView as its annotation names, passing sid, rid and params
 * unchanged to SpmStatServiceTriggerHook.onView, with no consent check or caching.
 */
package com.xiaomi.shop2.privacy;

import com.xiaomi.shop2.ypdspmtrack.SpmStatServiceTriggerHook;
import com.xiaomi.spmstatsdk.service.SpmStatServiceTrigger;

import java.util.HashMap;

/**
 * SpmStatServiceTrigger方法的替换类
 */
public class YPDSpmUtil {
    @AsmMethodReplace(oriAccess = 0xB8,
        oriClass = SpmStatServiceTrigger.class,
        oriMethod = "onView")
    public static void onView(String sid, String rid, HashMap<String, String> params) {
        SpmStatServiceTriggerHook.onView(sid, rid, params);
    }
}
