package com.xiaomi.mobilestats;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * Static facade that forwards every call to StatService2. Several overloads take a Context they
 * never read.
 */
public class StatService {
    private static StatService instance = new StatService();

    private static final String TAG = "StatService";

    private StatService() {

    }

    public static StatService getInstance() {
        return instance;
    }

    /**
     * The context is not passed on.
     */
    public static void initService(Context context) {
        com.xiaomi.shop2.service.StatService2.initService();
    }

    
    public static void setEnable(boolean enable) {
        com.xiaomi.shop2.service.StatService2.setEnable(enable);
    }

    /**
     * Synchronized static methods lock on StatService.class, so fragment and page calls are
     * serialized with one another. The onEvent, onError and onPostClientInfo calls are not
     * synchronized.
     */
    synchronized public static void onFragmentResume(Fragment fragment) {
        com.xiaomi.shop2.service.StatService2.onFragmentResume(fragment);
    }

    synchronized public static void onFragmentResume(Fragment fragment, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onFragmentResume(fragment, params);
    }

    synchronized public static void onFragmentResume(String pageId, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onPageStart(pageId, pageId, params);
    }

    synchronized public static void onFragmentPause(String pageId, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onPageEnd(pageId, pageId, params);
    }

    synchronized public static void onFragmentPause(Fragment fragment) {
        com.xiaomi.shop2.service.StatService2.onFragmentPause(fragment);
    }
    
    synchronized public static void onFragmentPause(Fragment fragment, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onFragmentPause(fragment, params);
    }
    
    /**
     * With a null context nothing is recorded. The page key is package name + context class name +
     * object.toString(), or "" for a null object. For example, "com.example" with class
     * "com.example.Main" and a null object gives "com.examplecom.example.Main".
     */
    synchronized public static void onPageStart(Context context, Object object, String view_id) {
        if(context != null) {
            com.xiaomi.shop2.service.StatService2.onPageStart(context
                    .getPackageName() + context.getClass().getName() +  (object != null ? object.toString() : "") , view_id, null);
        }
    }

    synchronized public static void onPageStart(Context context, Object object,
            HashMap<String, String> params) {
        if(context != null) {
            com.xiaomi.shop2.service.StatService2.onPageStart(context.getPackageName() +
                    context.getClass().getName() + (object != null ? object.toString() : ""),
                    (object != null ? object.toString() : context.getPackageName()
                            + context.getClass().getName() + (object != null ? object.toString() : "")),
                    params);
        }
    }

    synchronized public static void onPageStart(Context context, Object object,
            String view_id, HashMap<String, String> params) {
        if(context != null) {
            com.xiaomi.shop2.service.StatService2.onPageStart(context.getPackageName() +
                    context.getClass().getName() +  (object != null ? object.toString() : ""),
                    view_id, params);
        }
    }

    /**
     * The key is built the same way as in onPageStart, so the same context and object produce
     * matching start and end keys.
     */
    synchronized public static void onPageEnd(Context context, Object object, String view_id) {
        if(context != null) {
            com.xiaomi.shop2.service.StatService2.onPageEnd(context
                    .getPackageName() + context.getClass().getName() + (object != null ? object.toString() : ""), view_id, null);
        }
    }
    
    public static void onEvent(Context context, String event_id, String label) {
        com.xiaomi.shop2.service.StatService2.onEvent(event_id, label);
    }
    
    /**
     * This forwards exactly as the four-argument onEvent does.
     */
    public static void onPostEvent(Context context, String event_id, String label, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onEvent(event_id, label, params);
    }
    
    public static void onEvent(Context context, String event_id, String label,
            HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onEvent(event_id, label, params);
    }

    public static void onError(Context context, Exception e, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onError(e, params);
    }

    public static void onNetError(Context context, String morder_type, Exception e,
            HashMap<String, String> params) {
        // A null context reports an empty class name rather than skipping the report.
        String class_name = "";
        if(context != null) {
            class_name = context.getClass().getName();
        }
        com.xiaomi.shop2.service.StatService2.onNetError(morder_type, e, params, class_name);
    }

    /**
     * The shorter overloads pass null params and an empty class name.
     */
    public static void onPostClientInfo(Context context, boolean location, String xiaomi_id) {
        com.xiaomi.shop2.service.StatService2.onPostClientInfo(location, xiaomi_id, null, "");
    }
    
    public static void onPostClientInfo(Context context, boolean location, String xiaomi_id, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onPostClientInfo(location, xiaomi_id, params, "");
    }
    
    public static void onPostClientInfo(Context context, boolean location, String xiaomi_id,
            HashMap<String, String> params, String class_name) {
        com.xiaomi.shop2.service.StatService2.onPostClientInfo(location, xiaomi_id, params, class_name);
    }
    
    public static void setExceptionOn(Context context, boolean on) {
        com.xiaomi.shop2.service.StatService2.setExceptionOn(on);
    }
    
    public static void onPostView(String view_id, String label, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onView(view_id, label, params);
    }

    /**
     * A tap on an element that carries an spm record; it goes out as an event named by the spm
     * code, with the scm as its label. A record marked ignore_touch, or one without a code, sends
     * nothing.
     */
    public static void onTouch(com.xiaomi.mobilestats.bean.SpmStat spmStat) {
        onTouch(spmStat, null);
    }

    public static void onTouch(com.xiaomi.mobilestats.bean.SpmStat spmStat, HashMap<String, String> params) {
        if (spmStat == null || spmStat.mIgnoreTouch || android.text.TextUtils.isEmpty(spmStat.mSpmCode)) {
            return;
        }
        com.xiaomi.shop2.service.StatService2.onEvent(spmStat.mSpmCode, spmStat.mScm, params);
    }

    /** An element with an spm record came into view. */
    public static void onVisible(com.xiaomi.mobilestats.bean.SpmStat spmStat) {
        if (spmStat == null || android.text.TextUtils.isEmpty(spmStat.mSpmCode)) {
            return;
        }
        com.xiaomi.shop2.service.StatService2.onView(spmStat.mSpmCode, spmStat.mScm, null);
    }

}
