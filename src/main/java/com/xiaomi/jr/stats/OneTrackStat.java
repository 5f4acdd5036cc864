/*
 * Puts the OneTrack analytics SDK behind static helpers for count events, performance events,
 * service-quality events, ad events, user login and an H5 bridge. initialize builds two instances:
 * a main one for most reporting and a separate one that only recordCountEventPerf uses. Each
 * reporting method returns quietly while its instance is null, so calls made before initialize are
 * dropped. Several methods are woven with AspectJ. The entry point builds a JoinPoint from static
 * parts made in the static initializer, packs its arguments into an Object array and passes a
 * closure to the aspect's around advice, which leads to the matching _aroundBody method that holds
 * the real logic.
 */
package com.xiaomi.jr.stats;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.jr.common.StatParams;
import com.xiaomi.jr.common.opt.UncheckedException;
import com.xiaomi.jr.common.opt.UncheckedExceptionAspect;
import com.xiaomi.jr.common.utils.Client;
import com.xiaomi.jr.common.utils.Constants;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.onetrack.AppWebViewInterface;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * OneTrack 统计工具类
 */
public class OneTrackStat {
    /**
     * Every name that filterEventName returns is one of these two.
     */
    private static final String EVENT_APPCLICK = "AppClick";
    private static final String EVENT_APPEXPOSE = "AppExpose";
    private static final String AD_APP_ID = "YOUR_ONETRACK_AD_APP_ID";
    private static final String ONE_TRACK_PERF_APP_ID = "YOUR_ONETRACK_PERF_APP_ID";
    private static final String KEY_DEVICE_MARKET_NAME = "device_market_name";
    /**
     * Key under which a non-empty category is added to event properties. recordCountEventPerf
     * writes the same literal string.
     */
    public static final String EVENT_GROUP = "eventGroup";
    /**
     * Keys of the payload that recordCountEvent builds for each event.
     */
    private static final String KEY_MIFI_SDK_VERSION_CODE = "mifisdkversioncode";
    private static final String KEY_SESSION_ID = "mifi_session_id";
    private static final String KEY_FROM = "from";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_EVENT_PROPS = "event_props";
    /**
     * Values for the event_type field. LOG is used when the category is empty.
     */
    public static final String EVENT_TYPE_ERROR = "error";
    public static final String EVENT_TYPE_LOG = "log";
    public static final String EVENT_TYPE_BIZ = "biz";

    // AspectJ 织入所用的连接点
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Main instance. It stays null until initialize runs, and getOneTrack can return that null.
     */
    private static OneTrack sOneTrack;
    private static OneTrack sOneTrackPerf; // 单独上报性能日志

    static {
        // Woven methods build their JoinPoints from these static parts, so the parts are created
        // during class initialization, before any of those methods can run.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each static part records the join-point kind, the method signature and a source line.
        // The first three describe method executions, and the fourth describes the MifiLog.w call
        // made in setupH5Channel.
        Factory factory = new Factory("OneTrackStat.java", OneTrackStat.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("8", "setUserId", "com.xiaomi.jr.stats.OneTrackStat", "java.lang.String",
                        "userId", "", "void"), 91);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("8", "trackEvent", "com.xiaomi.jr.stats.OneTrackStat",
                        "java.lang.String:java.lang.String:java.util.Map", "category:eventName:params", "", "void"), 175);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "trackNetAvailable", "com.xiaomi.jr.stats.OneTrackStat",
                        "java.lang.String:int:int:int:int:java.lang.String:long",
                        "fullUrlStr:resultType:respCode:statusCode:retryCount:exception:duration", "", "void"), 194);
        ajc$tjp_3 = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 242);
    }

    /**
     * Must run before any reporting, and calling it again replaces both instances. The main
     * instance runs in SDK or APP mode depending on the build flag and carries the ad app id. The
     * performance instance always uses SDK mode. Both use the custom privacy policy and are then
     * marked accepted, with network access enabled.
     */
    public static void initialize(Context context, String appId, String channel) {
        sOneTrack = OneTrack.createInstance(context,
                new Configuration.Builder()
                        .setAppId(appId)
                        .setChannel(channel)
                        .setMode(Constants.IS_SDK_BUILD ? OneTrack.Mode.SDK : OneTrack.Mode.APP)
                        .setAdEventAppId(AD_APP_ID)
                        .setUseCustomPrivacyPolicy(true)
                        .build());

        sOneTrackPerf = OneTrack.createInstance(context,
                new Configuration.Builder().setAppId(ONE_TRACK_PERF_APP_ID)
                        .setMode(OneTrack.Mode.SDK)
                        .setUseCustomPrivacyPolicy(true)
                        .build());

        // These two keys are removed from the common properties because recordCountEvent puts them
        // into each event's own data instead.
        sOneTrack.removeCommonProperty(KEY_MIFI_SDK_VERSION_CODE);
        sOneTrack.removeCommonProperty(KEY_SESSION_ID);

        sOneTrack.setAccessNetworkEnable(context, true);
        sOneTrack.setCustomPrivacyPolicyAccepted(true);

        sOneTrackPerf.setAccessNetworkEnable(context, true);
        sOneTrackPerf.setCustomPrivacyPolicyAccepted(true);
    }

    /**
     * Entry point woven with the unchecked-exception aspect. The argument goes into a JoinPoint
     * and a state array, and the aspect's around advice runs AjcClosure1, which calls
     * setUserId_aroundBody0.
     */
    @UncheckedException
    static void setUserId(String userId) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, userId);
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] state = {userId, joinPoint};
        aspect.aroundExecUncheckedExceptionMethod(new OneTrackStat$AjcClosure1(state).linkClosureAndJoinPoint(65536));
    }

    /**
     * Real body of setUserId. It logs the user in with the Xiaomi id type, or does nothing before
     * initialize.
     */
    static final void setUserId_aroundBody0(String userId, JoinPoint joinPoint) {
        if (sOneTrack == null) {
            return;
        }

        sOneTrack.login(userId, OneTrack.UserIdType.XIAOMI, null);
    }

    /**
     * 上报性能日志，支持带属性
     */
    public static void recordCountEventPerf(String category, String event, Map<String, String> map) {
        // Only a null event is rejected, so an empty name is still sent. The caller's map is
        // copied, so it is never changed. A non-empty category overwrites any eventGroup entry:
        // category "net" with map {a=1} gives {a=1, eventGroup=net}.
        if (sOneTrackPerf == null || event == null) {
            return;
        }

        Map<String, Object> property = new HashMap<>();
        if (map != null) {
            property.putAll(map);
        }

        if (!TextUtils.isEmpty(category)) {
            property.put("eventGroup", category);
        }

        sOneTrackPerf.track(event, property);
    }

    public static void recordCountEvent(String category, String event, Map<String, String> value) {
        // Passes absoluteTag as false, so in SDK builds the name always gets the "af_" prefix.
        recordCountEvent(category, event, value, false);
    }

    /**
     * Unlike the performance variant, this changes the caller's map: it adds the device market
     * name and removes dispatch_algorithm. The map is not sent as properties. It is turned into a
     * JSON string under event_props, next to the version, session id, source, original event id
     * and type.
     */
    public static void recordCountEvent(String category, String event, Map<String, String> value, boolean absoluteTag) {
        if (sOneTrack == null || TextUtils.isEmpty(event)) {
            return;
        }
        if (value == null) {
            value = new HashMap<>();
        }
        value.put(KEY_DEVICE_MARKET_NAME, Client.getDeviceMarketName());
        if (value.containsKey("dispatch_algorithm")) {
            value.remove("dispatch_algorithm");
        }

        Map<String, Object> eventData = new HashMap<>();
        eventData.put(KEY_MIFI_SDK_VERSION_CODE, "sdk_8.99.0.6.5515");
        eventData.put(KEY_SESSION_ID, Client.getSessionId());
        eventData.put(KEY_FROM, StatParams.getFrom());
        // Keeps the caller's event name, because the tracked name is reduced further down.
        eventData.put(KEY_EVENT_ID, event);
        eventData.put(KEY_EVENT_TYPE, TextUtils.isEmpty(category) ? EVENT_TYPE_LOG : category);
        try {
            if (!value.isEmpty()) {
                eventData.put(KEY_EVENT_PROPS, new JSONObject(value).toString());
            }
        } catch (Exception ignored) {}

        // Example: "$btn_click" becomes "btn_click", which contains "click", so the name is
        // AppClick. SDK builds send "af_AppClick", or "$btn_click" unchanged when absoluteTag is
        // true. App builds send "AppClick".
        if (Constants.IS_SDK_BUILD) {
            event = absoluteTag ? event : "af_" + filterEventName(event);
        } else {
            event = filterEventName(event);
        }

        sOneTrack.track(event, eventData);
    }

    /**
     * Strips one leading dollar sign unless it is the whole name. Then any name that contains
     * "click", in any case, maps to AppClick; all others, the empty name included, map to
     * AppExpose. For example, "$PageView" becomes AppExpose.
     */
    private static String filterEventName(String event) {
        if (event.length() > 1 && event.startsWith("$")) {
            event = event.substring(1);
        }
        return event.toLowerCase(Locale.ROOT).contains("click") ? EVENT_APPCLICK : EVENT_APPEXPOSE;
    }

    /**
     * Woven like setUserId. AjcClosure3 carries the three arguments and the join point to
     * trackEvent_aroundBody2.
     */
    @UncheckedException
    static void trackEvent(String category, String event, Map<String, Object> value) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, null, null, new Object[]{category, event, value});
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] state = {category, event, value, joinPoint};
        aspect.aroundExecUncheckedExceptionMethod(new OneTrackStat$AjcClosure3(state).linkClosureAndJoinPoint(65536));
    }

    /**
     * Does nothing in SDK builds. A non-null map from the caller is changed in place: the category
     * is added under eventGroup, and the map is sent as the event properties. The name is reduced
     * to AppClick or AppExpose, with no "af_" prefix.
     */
    static final void trackEvent_aroundBody2(String category, String event, Map<String, Object> value,
            JoinPoint joinPoint) {
        if (Constants.IS_SDK_BUILD || sOneTrack == null || event == null) {
            return;
        }

        event = filterEventName(event);
        if (value == null) {
            value = new HashMap<>();
        }

        if (!TextUtils.isEmpty(category)) {
            value.put(EVENT_GROUP, category);
        }

        sOneTrack.track(event, value);
    }

    /**
     * Woven like setUserId. Primitive arguments are boxed through Conversions for the JoinPoint
     * and the state array, and AjcClosure5 unboxes them again.
     */
    @UncheckedException
    public static void trackNetAvailable(String fullUrlStr,
                                         int resultType,
                                         int respCode,
                                         int statusCode,
                                         int retryCount,
                                         String exception,
                                         long duration) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, null, null,
                new Object[]{fullUrlStr, Conversions.intObject(resultType), Conversions.intObject(respCode),
                        Conversions.intObject(statusCode), Conversions.intObject(retryCount), exception,
                        Conversions.longObject(duration)});
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] state = {fullUrlStr, Conversions.intObject(resultType), Conversions.intObject(respCode),
                Conversions.intObject(statusCode), Conversions.intObject(retryCount), exception,
                Conversions.longObject(duration), joinPoint};
        aspect.aroundExecUncheckedExceptionMethod(new OneTrackStat$AjcClosure5(state).linkClosureAndJoinPoint(65536));
    }

    static final void trackNetAvailable_aroundBody4(String fullUrlStr,
                                                    int resultType,
                                                    int respCode,
                                                    int statusCode,
                                                    int retryCount,
                                                    String exception,
                                                    long duration,
                                                    JoinPoint joinPoint) {
        // Does nothing in SDK builds, so network quality is reported only by app builds.
        if (Constants.IS_SDK_BUILD || sOneTrack == null) {
            return;
        }

        try {
            // A malformed URL is caught below and only printed, so no event is sent for it.
            // URI.getPort gives -1 when the URL has no explicit port.
            URI url = new URI(fullUrlStr);
            String scheme = url.getScheme();
            String host = url.getHost();
            String path = url.getPath();
            int port = url.getPort();

            // 0 为成功，2 为超时，其余为失败
            ServiceQualityEvent.ResultType type = (resultType == 0 ? ServiceQualityEvent.ResultType.SUCCESS :
                    (resultType == 2 ?  ServiceQualityEvent.ResultType.TIMEOUT : ServiceQualityEvent.ResultType.FAILED));

            ServiceQualityEvent event = new ServiceQualityEvent.Builder()
                    .setScheme(scheme)
                    .setHost(host)
                    .setPort(port)
                    .setPath(path)
                    .setResultType(type)
                    .setResponseCode(respCode)
                    .setStatusCode(statusCode)
                    .setRetryCount(retryCount)
                    .setExceptionTag(exception)
                    .setDuration(duration)
                    .build();

            sOneTrack.trackServiceQualityEvent(event);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告统计
     */
    public static void trackAd(String event, Map<String, Object> map, List<String> urls) {
        // Passes the event, map and URLs unchanged to the main instance's ad tracking call, and
        // drops them before initialize.
        if (sOneTrack != null) {
            sOneTrack.adTrack(event, map, urls);
        }
    }

    /**
     * Returns null until initialize has run.
     */
    public static OneTrack getOneTrack() {
        return sOneTrack;
    }

    /**
     * 为 WebView 加载 OneTrack H5 上报通道
     */
    public static void setupH5Channel(WebView webView) {
        // With an instance, the bridge is registered on the WebView under the name
        // OneTrack_APP_H5_Bridge, so page scripts can call it. Without one, a warning goes through
        // the log aspect's around advice, and a setupOTChannelFailed count event is recorded with
        // the reason "null instance".
        try {
            if (sOneTrack != null) {
                webView.addJavascriptInterface(new AppWebViewInterface(sOneTrack), "OneTrack_APP_H5_Bridge");
            } else {
                // Empty varargs array for the options parameter of MifiLog.w.
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, null, null,
                        "setup H5 channel failed due to NULL onetrack instance", options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] state = {"setup H5 channel failed due to NULL onetrack instance", options, joinPoint};
                aspect.aroundCallAutoTaggedMifiLog(new OneTrackStat$AjcClosure7(state).linkClosureAndJoinPoint(0));

                Map<String,String> map = new HashMap<>();
                map.put("reason", "null instance");
                StatUtils.recordCountEventV2("setupOTChannelFailed", map);
            }
        } catch (Throwable thrown) {
            // Any throwable from this block is rethrown as it is, checked ones included.
            throw rethrow(thrown);
        }
    }

    /**
     * Body of the woven MifiLog.w call, reached from AjcClosure7.
     */
    static final void w_aroundBody6(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    // 不经包装地重新抛出切面声明的 Throwable
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause. The
        // RuntimeException return type lets callers write "throw rethrow(t)", although the method
        // never returns normally.
        throw (T) thrown;
    }
}
