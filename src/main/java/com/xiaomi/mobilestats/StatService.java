/*
 * Static entry points for app statistics: most methods forward their arguments to StatService2,
 * sometimes after building a page key from a Context, and the SPM methods also go through
 * SpmStatManager and YPDSpmTrack. For SPM page tracking, the resume call records the page's
 * parameters and unique page id in SpmStatManager, looks up the spm B value for the page and
 * reports a view start; the matching pause looks the value up again and reports a view end.
 * Methods marked synchronized static all lock on the StatService class, so those page start and
 * end calls from different threads run one at a time.
 */
package com.xiaomi.mobilestats;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.spmstatsdk.YPDSpmTrack;

import java.util.HashMap;

public class StatService {
    /**
     * The single instance is created when the class loads, and the private constructor keeps any
     * other from being made.
     */
    private static StatService instance = new StatService();

    private static final String TAG = "StatService";

    private StatService() {

    }

    public static StatService getInstance() {
        return instance;
    }

    public static void initService(Context context) {
        com.xiaomi.shop2.service.StatService2.initService();
    }

    
    public static void setEnable(boolean enable) {
        com.xiaomi.shop2.service.StatService2.setEnable(enable);
    }

    synchronized public static void onFragmentResume(Fragment fragment) {
        com.xiaomi.shop2.service.StatService2.onFragmentResume(fragment);
    }

    synchronized public static void onFragmentResume(Fragment fragment, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onFragmentResume(fragment, params);
    }

    /**
     * The page id serves as both the page key and the view id of StatService2.onPageStart; the
     * matching pause below does the same with onPageEnd.
     */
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
     * The page key is the package name, the Context's class name and object.toString() joined with
     * no separator; with package a.b, class a.b.Home and a null object it is a.ba.b.Home. A null
     * context records nothing.
     */
    synchronized public static void onPageStart(Context context, Object object, String view_id) {
        if(context != null) {
            com.xiaomi.shop2.service.StatService2.onPageStart(context
                    .getPackageName() + context.getClass().getName() +  (object != null ? object.toString() : "") , view_id, null);
        }
    }

    /**
     * The view id is object.toString() when object is set and otherwise the same key as the first
     * argument, so with a null object both arguments are a.ba.b.Home.
     */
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

    synchronized public static void onPageEnd(Context context, Object object, String view_id) {
        if(context != null) {
            com.xiaomi.shop2.service.StatService2.onPageEnd(context
                    .getPackageName() + context.getClass().getName() + (object != null ? object.toString() : ""), view_id, null);
        }
    }
    
    public static void onEvent(Context context, String event_id, String label) {
        com.xiaomi.shop2.service.StatService2.onEvent(event_id, label);
    }
    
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

    /**
     * A null context sends an empty class name rather than skipping the report.
     */
    public static void onNetError(Context context, String morder_type, Exception e,
            HashMap<String, String> params) {
        String class_name = "";
        if(context != null) {
            class_name = context.getClass().getName();
        }
        com.xiaomi.shop2.service.StatService2.onNetError(morder_type, e, params, class_name);
    }

    /**
     * These overloads fill in null params and an empty class name where the caller gives none
     * before calling StatService2.onPostClientInfo.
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
     * Page start with SPM: the old page statistic under pageId (when given) and an SPM page view
     * of spmPageId, which also becomes the current SPM page.
     */
    synchronized public static void onFragmentResume(String pageId, String spmPageId, String uniPageId,
            HashMap<String, String> params, HashMap<String, String> spmParams) {
        // The older page statistic is sent only for a non-empty pageId, so an SPM-only page can
        // pass null or empty here.
        if (!TextUtils.isEmpty(pageId)) {
            onFragmentResume(pageId, params);
        }
        // An empty uniPageId leaves the value already held by SpmStatManager in place.
        if (!TextUtils.isEmpty(uniPageId)) {
            SpmStatManager.getInstance().setUniPageId(uniPageId);
        }
        // The spmParams are stored for spmPageId before the spm B value is looked up, and the view
        // start is then reported with the same spmParams.
        SpmStatManager.getInstance().setSpmPageParams(spmPageId, spmParams);
        String spmB = SpmStatManager.getInstance().getSpmB(spmPageId);
        YPDSpmTrack.onView(spmB, SpmStatBuilder.Builder().setSpm_B(spmB).build(), spmParams);
    }

    synchronized public static void onFragmentResume(String pageId, String spmPageId,
            HashMap<String, String> params, HashMap<String, String> spmParams) {
        onFragmentResume(pageId, spmPageId, null, params, spmParams);
    }

    synchronized public static void onFragmentPause(String pageId, String spmPageId, String uniPageId,
            boolean isBack, HashMap<String, String> params, HashMap<String, String> spmParams) {
        if (!TextUtils.isEmpty(pageId)) {
            onFragmentPause(pageId, params);
        }
        // Pause stores nothing in SpmStatManager; it looks up the spm B value for spmPageId again
        // and reports the view end with spmParams.
        String spmB = SpmStatManager.getInstance().getSpmB(spmPageId);
        YPDSpmTrack.onViewEnd(spmB, SpmStatBuilder.Builder().setSpm_B(spmB).build(), spmParams);
    }

    synchronized public static void onFragmentPause(String pageId, String spmPageId,
            HashMap<String, String> params, HashMap<String, String> spmParams) {
        onFragmentPause(pageId, spmPageId, null, false, params, spmParams);
    }

    public static void onTouch(String spmCode, String label, String scm) {
        onTouch(spmCode, label, scm, null);
    }

    public static void onTouch(String spmCode, String label, String scm, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onTouch(spmCode, label, scm, params);
    }

    public static void onVisible(String spmCode, String label, String scm) {
        onVisible(spmCode, label, scm, null);
    }

    public static void onVisible(String spmCode, String label, String scm, HashMap<String, String> params) {
        com.xiaomi.shop2.service.StatService2.onVisible(spmCode, label, scm, params);
    }

    public static void onTouch(SpmStat spmStat) {
        onTouch(spmStat, null);
    }

    /**
     * The keys of spmStat.mSpmParams (JSON) are added to params, replacing the caller's values.
     * A stat without a code sends nothing.
     */
    public static void onTouch(SpmStat spmStat, HashMap<String, String> params) {
        if (spmStat == null || TextUtils.isEmpty(spmStat.mSpmCode)) {
            return;
        }
        // The spm code is passed through SpmStatBuilder.setSpmCode before being sent, with an
        // empty label and the stat's scm.
        onTouch(SpmStatBuilder.Builder().setSpmCode(spmStat.mSpmCode).build(), "", spmStat.mScm,
                mergeSpmParams(spmStat, params));
    }

    public static void onVisible(SpmStat spmStat) {
        onVisible(spmStat, null);
    }

    public static void onVisible(SpmStat spmStat, HashMap<String, String> params) {
        if (spmStat == null || TextUtils.isEmpty(spmStat.mSpmCode)) {
            return;
        }
        onVisible(SpmStatBuilder.Builder().setSpmCode(spmStat.mSpmCode).build(), "", spmStat.mScm,
                mergeSpmParams(spmStat, params));
    }

    /**
     * A selection (e.g. the SKUs picked) under an spm code, sent as an SPM event of type SELECT
     * with the selection in "spm_params".
     */
    public static void onSelect(String spmCode, String selectParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("spm_params", selectParams);
        // There is no empty-code check here, unlike the SpmStat overloads of onTouch and
        // onVisible, and the label is empty.
        YPDSpmTrack.onEvent("SELECT", SpmStatBuilder.Builder().setSpmCode(spmCode).build(), "", params);
    }

    /**
     * A product put in the cart under an spm code, sent as an SPM event of type ADD_CART with the
     * add-to-cart parameters (JSON) in "spm_params".
     */
    public static void onAddCart(String spmCode, String addCartParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("spm_params", addCartParams);
        YPDSpmTrack.onEvent("ADD_CART", SpmStatBuilder.Builder().setSpmCode(spmCode).build(), "", params);
    }

    private static HashMap<String, String> mergeSpmParams(SpmStat spmStat, HashMap<String, String> params) {
        // Without stored JSON the caller's params are returned as they came, null included.
        if (!TextUtils.isEmpty(spmStat.mSpmParams)) {
            try {
                // The parsed map is added into the caller's own map, not a copy, so the caller
                // sees the new keys afterwards; e.g. params {a=1} with JSON {"a":"2","b":"3"} ends
                // as {a=2, b=3}.
                HashMap<String, String> spmParams = JSON.parseObject(spmStat.mSpmParams, HashMap.class);
                if (params == null) {
                    params = new HashMap<>();
                }
                params.putAll(spmParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

}
