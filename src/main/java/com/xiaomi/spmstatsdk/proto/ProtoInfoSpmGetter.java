/*
 * Builds the ProtoSpmMsg requests for view, touch, visible and other events. Each public builder
 * follows the same path. getSpmMsgBuilder supplies the outer request, with the public parameters
 * as specs and the env mode. getBasicEventBuilder fills the event with client time, session, event
 * id, spm, uri, utm and the remaining params. The caller then sets spmref, scm and scmref, taking
 * each from params or, when that is empty, from RefStoreTools by key. Visible events are built one
 * at a time by setVisibleProtoInfo and later batched by getVisibleProtoInfo. The caller's params
 * map is changed in place, and any exception inside a public method is printed and turns into a
 * null result.
 */
package com.xiaomi.spmstatsdk.proto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.bean.ViewParams;
import com.xiaomi.spmstatsdk.data.DefaultPublicParams;
import com.xiaomi.spmstatsdk.data.LogDataCache;
import com.xiaomi.spmstatsdk.data.ProtoSpmMsg;
import com.xiaomi.spmstatsdk.data.RefStoreTools;
import com.xiaomi.spmstatsdk.definition.DynamicParamsProvider;
import com.xiaomi.spmstatsdk.utils.AESUtil;
import com.xiaomi.spmstatsdk.utils.MLog;
import com.xiaomi.spmstatsdk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ProtoInfoSpmGetter {

    /**
     * ViewEventInfo
     */
    public static ProtoSpmMsg.Request getViewProtoInfo(Context context, String type,
                                                       String key, String spm, ViewParams viewParams, HashMap<String, String> params) {
        // With no viewParams nothing is built, the cache is left untouched and null is returned.
        if (viewParams == null) {
            return null;
        }

        try {
            // For VIEWEND the key's entry is dropped from the LogDataCache spm cache map before
            // the request is built.
            if (TextUtils.equals(type, "VIEWEND")) {
                LogDataCache.getInstance().getSpmCacheMap().remove(key);
            }
            ProtoSpmMsg.Request.Builder spmMsgBuilder = getSpmMsgBuilder(context);
            // duration is put into params rather than a dedicated field, so it reaches the server
            // as one of the event's param entries.
            if (params != null && TextUtils.equals(type, "VIEWEND")) {
                params.put("duration", String.valueOf(viewParams.duration));
            }
            // 抵达事件，spmref,scmref从map中获取
            String spmref = getSpmRef(params);
            String scmref = getScmRef(params);
            ProtoSpmMsg.Event.Builder builder = getBasicEventBuilder(type, spm, params);
            // An empty or missing value in params falls back to the reference stored in
            // RefStoreTools for this key.
            builder.setSpmref(TextUtils.isEmpty(spmref) ? RefStoreTools.getInstance().getSpmRef(key) : spmref)
                    .setScm("") // 抵达事件不传递scm
                    .setScmref(TextUtils.isEmpty(scmref) ? RefStoreTools.getInstance().getScmRef(key) : scmref);
            spmMsgBuilder.addEvents(builder.build());
            ProtoSpmMsg.Request build = spmMsgBuilder.build();
            // The text form is used only for the debug log.
            String inputParams = build.toString();
            MLog.d(ProtoInfoSpmGetter.class, "viewInputParams ==> " + inputParams);
            return build;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * TouchEventInfo
     */
    public static ProtoSpmMsg.Request getTouchProtoInfo(Context context, String key,
                                                        String spm, String scm, HashMap<String, String> params) {
        try {
            ProtoSpmMsg.Request.Builder spmMsgBuilder = getSpmMsgBuilder(context);
            String spmref = getSpmRef(params);
            String scmref = getScmRef(params);
            ProtoSpmMsg.Event.Builder builder = getBasicEventBuilder("TOUCH", spm, params);
            // A null scm becomes "" because protobuf-generated setters throw NullPointerException
            // on null.
            builder.setSpmref(TextUtils.isEmpty(spmref) ? RefStoreTools.getInstance().getSpmRef(key) : spmref)
                    .setScm(scm == null ? "" : scm)
                    .setScmref(TextUtils.isEmpty(scmref) ? RefStoreTools.getInstance().getScmRef(key) : scmref);
            spmMsgBuilder.addEvents(builder.build());
            ProtoSpmMsg.Request build = spmMsgBuilder.build();
            String inputParams = build.toString();
            MLog.d(ProtoInfoSpmGetter.class, "touchInputParams ==> " + inputParams);
            return build;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * VisibleEventInfo
     */
    public static ProtoSpmMsg.Event setVisibleProtoInfo(String key, String spm,
                                                        String scm, HashMap<String, String> params) {
        // Stays null if building fails; getVisibleProtoInfo skips null events.
        ProtoSpmMsg.Event event = null;
        try {
            String spmref = getSpmRef(params);
            String scmref = getScmRef(params);
            ProtoSpmMsg.Event.Builder builder = getBasicEventBuilder("VISIBLE", spm, params);
            builder.setSpmref(TextUtils.isEmpty(spmref) ? RefStoreTools.getInstance().getSpmRef(key) : spmref)
                    .setScm(scm == null ? "" : scm)
                    .setScmref(TextUtils.isEmpty(scmref) ? RefStoreTools.getInstance().getScmRef(key) : scmref);
            event = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * 拿可见事件数据
     */
    public static ProtoSpmMsg.Request getVisibleProtoInfo(Context context, HashSet<ProtoSpmMsg.Event> visibleEventList) {
        try {
            ProtoSpmMsg.Request.Builder spmMsgBuilder = getSpmMsgBuilder(context);
            // Events come out in HashSet iteration order, not in the order they were added.
            if (visibleEventList != null && visibleEventList.size() > 0) {
                for (ProtoSpmMsg.Event event : visibleEventList) {
                    if (event != null) {
                        spmMsgBuilder.addEvents(event);
                    }
                }
            }
            ProtoSpmMsg.Request build = spmMsgBuilder.build();
            // 没有事件时不上报
            if (spmMsgBuilder.getEventsCount() == 0) {
                build = null;
            } else {
                String inputParams = build.toString();
                MLog.d(ProtoInfoSpmGetter.class, "visibleInputParams ==> " + inputParams);
            }
            return build;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * EventInfo
     */

    public static ProtoSpmMsg.Request getEventProtoInfo(Context context, String type, String key,
                                                        String spm, String scm, HashMap<String, String> params) {
        try {
            ProtoSpmMsg.Request.Builder spmMsgBuilder = getSpmMsgBuilder(context);
            String spmref = getSpmRef(params);
            String scmref = getScmRef(params);
            // Same as the touch path, except that the event type comes from the caller.
            ProtoSpmMsg.Event.Builder builder = getBasicEventBuilder(type, spm, params);
            builder.setSpmref(TextUtils.isEmpty(spmref) ? RefStoreTools.getInstance().getSpmRef(key) : spmref)
                    .setScm(scm == null ? "" : scm)
                    .setScmref(TextUtils.isEmpty(scmref) ? RefStoreTools.getInstance().getScmRef(key) : scmref);
            spmMsgBuilder.addEvents(builder.build());
            ProtoSpmMsg.Request build = spmMsgBuilder.build();
            String inputParams = build.toString();
            MLog.d(ProtoInfoSpmGetter.class, "eventInputParams ==> " + inputParams);
            return build;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成请求的最外层数据
     */
    private static ProtoSpmMsg.Request.Builder getSpmMsgBuilder(Context context) {
        // A new builder is made on each call, so specs reflect the public params at that moment,
        // with each map entry becoming one MapEntry.
        ProtoSpmMsg.Request.Builder spmMsgBuilder = ProtoSpmMsg.Request.newBuilder();
        List<ProtoSpmMsg.MapEntry> specs = new ArrayList<>();
        Map<String, String> publicParams = DefaultPublicParams.getDefaultPublicParams(context);
        for (Map.Entry<String, String> param : publicParams.entrySet()) {
            ProtoSpmMsg.MapEntry.Builder mapEntry = ProtoSpmMsg.MapEntry.newBuilder();
            mapEntry.setKey(param.getKey());
            mapEntry.setValue(param.getValue());
            specs.add(mapEntry.build());
        }
        spmMsgBuilder.addAllSpecs(specs);
        // 环境信息
        spmMsgBuilder.setEnv(SpmStatManager.getInstance().getEnvMode());
        return spmMsgBuilder;
    }

    /**
     * 生成基础数据;
     * 未做业务需求的处理
     */
    private static ProtoSpmMsg.Event.Builder getBasicEventBuilder(String type, String spm, HashMap<String, String> params) {
        ProtoSpmMsg.Event.Builder builder = ProtoSpmMsg.Event.newBuilder();
        DynamicParamsProvider dynamicParamsProvider = SpmStatManager.getInstance().getDynamicParamsProvider();
        long clientTime;
        // A non-empty client_time in params overrides the current time. A non-numeric value throws
        // NumberFormatException, which the public caller catches before returning null.
        if (TextUtils.equals(getClientTime(params), "")) {
            clientTime = TimeUtil.getTimeMillis();
        } else {
            clientTime = Long.parseLong(getClientTime(params));
        }
        // A session from the provider wins. Otherwise YPDSessionUtil supplies the shared auto
        // session, which is seeded with this client time only on its first use.
        String session = TextUtils.isEmpty(dynamicParamsProvider.getSessionId()) ? YPDSessionUtil.getSession(clientTime) : dynamicParamsProvider.getSessionId();
        // A positive provider event id wins. Otherwise YPDEventUtil counts events within the
        // session, so three events in one session get 1, 2 and 3.
        long eventId = dynamicParamsProvider.getEventId() > 0 ? dynamicParamsProvider.getEventId() : YPDEventUtil.getEventId(session);
        String uri = getUri(params);
        // 转换scmref_step
        long scmrefStep = getScmRefStep(params);
        builder.setXiaomiId(getEncryptedXiaomiId())
                .setClientTime(clientTime)
                .setSession(session)
                .setEventId(eventId)
                .setEventType(type)
                .setSpm(spm)
                .setScmrefStep(scmrefStep)
                .setUri(uri)
                .setUriref(getUriRef(params, uri));

        // utm信息：优先使用params中的utm，否则使用外部提供的utm
        HashMap<String, String> utmMap = getUtmFromMap(getUtmString(params));
        HashMap<String, String> utm;
        // 需要判断utm字段是否合法
        if (mtmIsValid(utmMap)) {
            utm = utmMap;
        } else {
            utm = getUtmFromNative();
        }
        List<ProtoSpmMsg.MapEntry> utmList = new ArrayList<>();
        if (utm != null && !utm.isEmpty()) {
            for (Map.Entry<String, String> param : utm.entrySet()) {
                ProtoSpmMsg.MapEntry.Builder mapEntry = ProtoSpmMsg.MapEntry.newBuilder();
                mapEntry.setKey(param.getKey());
                mapEntry.setValue(param.getValue());
                utmList.add(mapEntry.build());
            }
        }
        builder.addAllUtm(utmList);

        // 拿到utm之外的额外字段,做拓展使用
        if (params == null) {
            params = new HashMap<>();
        }
        // Extras are merged after the caller's entries, so on a shared key the provider value
        // wins.
        addExtraParams(params);

        //  需要移除不会放在params字段中上报的数据
        //  spmref、scmref、uri、uriref等
        removeNoNeedData(params);

        if (params != null && !params.isEmpty()) {
            List<ProtoSpmMsg.MapEntry> paramsList = new ArrayList<>();
            for (Map.Entry<String, String> param : params.entrySet()) {
                ProtoSpmMsg.MapEntry.Builder mapEntry = ProtoSpmMsg.MapEntry.newBuilder();
                mapEntry.setKey(param.getKey());
                mapEntry.setValue(param.getValue());
                paramsList.add(mapEntry.build());
            }
            builder.addAllParams(paramsList);
        }
        return builder;
    }

    /**
     * The id is AES-encrypted and then Base64-encoded with NO_WRAP, so the result has no line
     * breaks. With no provider or an empty id the field is "".
     */
    private static String getEncryptedXiaomiId() {
        DynamicParamsProvider dynamicParamsProvider = SpmStatManager.getInstance().getDynamicParamsProvider();
        if (dynamicParamsProvider == null || TextUtils.isEmpty(dynamicParamsProvider.getXiaomiId())) {
            return "";
        }
        // 需要将miid加密，然后做base64
        return Base64.encodeToString(AESUtil.encrypt(dynamicParamsProvider.getXiaomiId().getBytes()), Base64.NO_WRAP);
    }

    private static String getUri(HashMap<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        return params.containsKey("uri") ? params.get("uri") : "";
    }

    private static String getSpmRef(HashMap<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        return params.containsKey("spmref") ? params.get("spmref") : "";
    }

    private static String getScmRef(HashMap<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        return params.containsKey("scmref") ? params.get("scmref") : "";
    }

    /**
     * A non-empty uriref in params wins; otherwise RefStoreTools supplies the one recorded for
     * this uri.
     */
    private static String getUriRef(Map<String, String> params, String uri) {
        if (params != null && params.containsKey("uriref") && !TextUtils.isEmpty(params.get("uriref"))) {
            return params.get("uriref");
        }
        return RefStoreTools.getInstance().getUriRef(uri);
    }

    private static String getClientTime(Map<String, String> params) {
        if (params != null && params.containsKey("client_time") && !TextUtils.isEmpty(params.get("client_time"))) {
            return params.get("client_time");
        }
        return "";
    }


    /**
     * A missing, empty or non-numeric scmref_step gives 0, so "2" gives 2 and "x" gives 0.
     */
    private static long getScmRefStep(HashMap<String, String> params) {
        if (params == null || params.size() == 0) {
            return 0;
        }
        String scmrefStr = params.containsKey("scmref_step") ? params.get("scmref_step") : "";
        if (TextUtils.isEmpty(scmrefStr)) {
            return 0;
        }
        try {
            return Long.parseLong(scmrefStr);
        } catch (Exception e) {
            return 0;
        }
    }

    private static HashMap<String, String> getUtmFromNative() {
        DynamicParamsProvider dynamicParamsProvider = SpmStatManager.getInstance().getDynamicParamsProvider();
        if (dynamicParamsProvider != null && dynamicParamsProvider.getUtm() != null &&
                !dynamicParamsProvider.getUtm().isEmpty()) {
            return dynamicParamsProvider.getUtm();
        }
        return null;
    }

    /**
     * Empty or unparsable input gives an empty map, which mtmIsValid rejects, so the provider utm
     * is used.
     */
    private static HashMap<String, String> getUtmFromMap(String utmParams) {
        HashMap<String, String> utmMap = null;
        if (TextUtils.isEmpty(utmParams)) {
            return new HashMap<>();
        }
        try {
            utmMap = JSON.parseObject(utmParams, HashMap.class);
        } catch (Exception e) {
            return new HashMap<>();
        }
        return utmMap;
    }

    private static String getUtmString(HashMap<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        return params.containsKey("utm") ? params.get("utm") : "";
    }

    /**
     * 获取utm信息之外的其他字段，用于不时之需
     */
    private static Map<String, String> getExtraParams() {
        // Returns null rather than an empty map when the provider has no extras.
        DynamicParamsProvider dynamicParamsProvider = SpmStatManager.getInstance().getDynamicParamsProvider();
        if (dynamicParamsProvider != null && dynamicParamsProvider.getExtraParams() != null
                && !dynamicParamsProvider.getExtraParams().isEmpty()) {
            return dynamicParamsProvider.getExtraParams();
        }
        return null;
    }

    /**
     * Works by changing the passed map in place; getBasicEventBuilder always passes a non-null
     * map.
     */
    private static void addExtraParams(HashMap<String, String> params) {
        if (getExtraParams() == null || getExtraParams().isEmpty()) {
            return;
        }
        params = params != null ? params : new HashMap<String, String>();
        params.putAll(getExtraParams());
    }

    /**
     * Removes the keys already sent in dedicated event fields, so they are not sent a second time
     * as params.
     */
    private static void removeNoNeedData(HashMap<String, String> params) {
        if (params == null || params.size() == 0) {
            return;
        }
        if (params.containsKey("spmref")) {
            params.remove("spmref");
        }
        if (params.containsKey("scmref")) {
            params.remove("scmref");
        }
        if (params.containsKey("uri")) {
            params.remove("uri");
        }
        if (params.containsKey("uriref")) {
            params.remove("uriref");
        }
        if (params.containsKey("scmref_step")) {
            params.remove("scmref_step");
        }
    }

    /**
     * A parsed utm map counts only when it has a non-empty "mtm" entry, so {"k":"v"} is rejected.
     */
    private static boolean mtmIsValid(HashMap<String, String> params) {
        return (params != null && params.get("mtm") != null && !TextUtils.isEmpty(params.get("mtm")));
    }
}
