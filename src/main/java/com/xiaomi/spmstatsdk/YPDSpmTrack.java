/*
 * Static tracking front end. spmStat takes an entity and flattens its JSON params into a string
 * map with utm added. It derives the B segment from the spm code and routes the event by type to
 * the view, view-end, touch, visible or custom handlers. View events go to YPDSpmUtil and the
 * others go to SpmStatServiceTrigger. The SpmStat overloads of onTouch and onVisible rebuild the
 * code with SpmStatBuilder and merge the stored JSON params into the event map before forwarding.
 */
package com.xiaomi.spmstatsdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop2.privacy.YPDSpmUtil;
import com.xiaomi.spmstatsdk.bean.SpmEventType;
import com.xiaomi.spmstatsdk.bean.SpmStat;
import com.xiaomi.spmstatsdk.data.SpmStatBuilder;
import com.xiaomi.spmstatsdk.data.SpmStatEntity;
import com.xiaomi.spmstatsdk.service.SpmStatServiceTrigger;
import com.xiaomi.spmstatsdk.utils.JsonUtil;
import com.xiaomi.spmstatsdk.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 曝光数据新增入口
 */
public class YPDSpmTrack {

    public static void spmStat(SpmStatEntity spmStatEntity){
        // An entity with an empty spm_code is logged and dropped before any parsing.
        if (spmStatEntity == null || TextUtils.isEmpty(spmStatEntity.getSpm_code())) {
            MLog.d(YPDSpmTrack.class, "spmStatEntity is null");
            return;
        }

        String type = spmStatEntity.getType();
        // For example, code "a.b.c" gives spmB "b". Only the view and view-end handlers use it.
        String spmB = getSpmB(spmStatEntity.getSpm_code());
        String spmCode = spmStatEntity.getSpm_code();
        HashMap<String, String> spmParamsMap = new HashMap<>();
        if (!TextUtils.isEmpty(spmStatEntity.getSpm_params())) {
            Map<String, Object> spmParamMap = JsonUtil.jsonToMap(spmStatEntity.getSpm_params());
            for (Map.Entry<String, Object> item : spmParamMap.entrySet()) {
                // Each value is stringified, so a JSON number 3 becomes "3" and a nested object
                // becomes its string form.
                spmParamsMap.put(item.getKey(), item.getValue().toString());
            }
        }
        // utm is put after the parsed params, so it overwrites any "utm" key that came from
        // spm_params.
        spmParamsMap.put("utm", spmStatEntity.getUtm());
        
        MLog.d(YPDSpmTrack.class, "spmStat type = " + type);
        // A null type is switched on as empty, because a String switch throws on null. An empty
        // type reaches default and is dropped.
        switch (type == null ? "" : type) {
            case SpmEventType.VIEW : // 曝光
                onView(spmB, spmCode, spmParamsMap);
                break;
            case SpmEventType.VIEW_END : // 曝光结束
                onViewEnd(spmB, spmCode, spmParamsMap);
                break;
            case SpmEventType.TOUCH : // 点击
                onTouch(spmCode, spmStatEntity.getScm(), spmParamsMap);
                break;
            case SpmEventType.VISIBLE : // 可视化
                onVisible(spmCode, spmStatEntity.getScm(), spmParamsMap);
                break;
            default: // 业务自定义类型
                if (!TextUtils.isEmpty(spmStatEntity.getType())) {
                    // The custom type string itself is passed on as the event id.
                    onEvent(spmStatEntity.getType(), spmCode, spmStatEntity.getScm(), spmParamsMap);
                }
                break;
        }
    }

    public static void onView(String spmB, String spmCode, HashMap<String, String> spmParams) {
        YPDSpmUtil.onView(spmB, spmCode, spmParams);
    }

    public static void onViewEnd(String spmB, String spmCode, HashMap<String, String> spmParams) {
        SpmStatServiceTrigger.onViewEnd(spmB, spmCode, spmParams);
    }

    public static void onTouch(SpmStat spmStat) {
        onTouch(spmStat, null);
    }

    /**
     * 携带当前item以及动态参数
     * @param spmStat 当前item曝光的数据
     * @param event 所携带的参数，如果key和{@link SpmStat#mSpmParams}中一致，则会被覆盖。
     */
    public static void onTouch(SpmStat spmStat, HashMap<String, String> event) {
        // A stat without a code is dropped silently, with no log.
        if (spmStat == null || TextUtils.isEmpty(spmStat.mSpmCode)) {
            return;
        }

        //增加spmCode参数。
        String spmBCodeInner = spmStat.mSpmCode;
        // The raw code goes through SpmStatBuilder, and the built string is what gets forwarded.
        String spmBCode = SpmStatBuilder.Builder().setSpmCode(spmBCodeInner).build();

        //解析SpmStat中存储的params，然后重新处理
        if (!TextUtils.isEmpty(spmStat.mSpmParams)) {
            try {
                HashMap<String, String> paramsMap = JSON.parseObject(spmStat.mSpmParams, HashMap.class);
                if (event == null) {
                    event = new HashMap<>();
                }
                // putAll writes the stored params over the caller's entries, so on a key clash the
                // stored value wins. The caller's map is changed in place.
                event.putAll(paramsMap);
            } catch (Exception e) {
                // If parsing fails, the stack trace is printed and the event is forwarded with
                // only the caller's entries.
                e.printStackTrace();
            }
        }

        //传入点击事件，在这里各种加工
        onTouch(spmBCode, spmStat.mScm, event);
    }


    public static void onTouch(String spmCodeWithA) {
        // The short form sends an empty scm and a null event map.
        onTouch(spmCodeWithA, "", null);
    }

    public static void onTouch(String spmCode, String scm, HashMap<String, String> event) {
        SpmStatServiceTrigger.onTouch(spmCode, scm, event);
    }

    public static void onVisible(SpmStat spmStat) {
        onVisible(spmStat, null);
    }

    /**
     * 携带当前item以及动态参数
     *
     * @param spmStat 当前item曝光的数据
     * @param event   所携带的参数，如果key和{@link SpmStat#mSpmParams}中一致，则会被覆盖。
     */
    public static void onVisible(SpmStat spmStat, HashMap<String, String> event) {
        if (spmStat == null || TextUtils.isEmpty(spmStat.mSpmCode)) {
            return;
        }

        //增加spmCode参数。
        String spmBCodeInner = spmStat.mSpmCode;
        String spmBCode = SpmStatBuilder.Builder().setSpmCode(spmBCodeInner).build();

        //解析SpmStat中存储的params，然后重新处理
        if (!TextUtils.isEmpty(spmStat.mSpmParams)) {
            try {
                // Same merge as onTouch: stored params replace event entries that have the same
                // key, and the caller's map is changed in place.
                HashMap<String, String> paramsMap = JSON.parseObject(spmStat.mSpmParams, HashMap.class);
                if (event == null) {
                    event = new HashMap<>();
                }
                event.putAll(paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //传入曝光事件，在这里各种加工
        onVisible(spmBCode, spmStat.mScm, event);
    }

    public static void onVisible(String spmCodeWithA) {
        // The short form sends an empty scm and a null event map.
        onVisible(spmCodeWithA, "", null);
    }

    public static void onVisible(String spmCode, String scm, HashMap<String, String> event) {
        SpmStatServiceTrigger.onVisible(spmCode, scm, event);
    }

    public static void onEvent(String eventId, String spmCode, String scm, HashMap<String, String> event) {
        SpmStatServiceTrigger.onEvent(eventId, spmCode, scm, event);
    }

    /**
     * Returns the second dot-separated segment, or the whole code when there is no second segment.
     * For example, "a.b.c" gives "b", while "abc" and "a." both come back unchanged, because split
     * drops the trailing empty piece and leaves one element.
     */
    private static String getSpmB(String spm) {
        String spmB = "";
        if (TextUtils.isEmpty(spm)) {
            return spmB;
        }

        String[] split = spm.split("\\.");
        if (split != null && split.length > 1) {
            spmB = split[1];
        } else {
            spmB = spm;
        }

        return spmB;
    }
}
