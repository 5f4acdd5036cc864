/*
 * Reports app events, user login and per-request network quality to a OneTrack instance that
 * initialize creates. Calls made before initialize, or in an SDK build, do nothing. setUserId,
 * trackEvent and trackNetAvailable each pack their arguments and a join point into a closure and
 * hand it to UncheckedExceptionAspect's around advice, which reaches the matching Body method.
 * recordCountEvent calls OneTrack directly.
 */
package com.xiaomi.jr.stats;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.common.opt.UncheckedException;
import com.xiaomi.jr.common.opt.UncheckedExceptionAspect;
import com.xiaomi.jr.common.utils.Constants;
import com.xiaomi.jr.common.utils.DeviceInfoHelper;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MiStatSdk {
    public static final String EVENT_GROUP = "eventGroup"; // 事件分组名，字符串类型。
    /**
     * Static join-point descriptors, filled by preClinit during class initialization and passed to
     * Factory.makeJP on each wrapped call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    /**
     * Shared OneTrack instance; null until initialize runs, and each reporting path checks it
     * before use.
     */
    private static OneTrack sOneTrack;

    public static void initialize(Context context, String appId, String channel) {
        // In an SDK build no instance is created, so sOneTrack stays null and every later
        // reporting call returns without sending.
        if (Constants.IS_SDK_BUILD) {
            return;
        }

        // The custom privacy policy flag is enabled here and declared accepted at the end, once
        // the instance exists.
        Configuration config = new Configuration.Builder().setAppId(appId)
                .setChannel(channel).setMode(OneTrack.Mode.APP)
                .setExceptionCatcherEnable(true)
                .setUseCustomPrivacyPolicy(true)
                .build();

        sOneTrack = OneTrack.createInstance(context, config);

        // Device info is registered once as common properties on the instance rather than added by
        // each caller.
        Map<String, Object> commonProperties = new HashMap<>();
        commonProperties.putAll(DeviceInfoHelper.getDeviceInfo(context));
        sOneTrack.setCommonProperty(commonProperties);

        OneTrack.setAccessNetworkEnable(context, true);
        sOneTrack.setCustomPrivacyPolicyAccepted(true);
    }

    @UncheckedException
    static void setUserId(String userId) {
        // The closure carries userId and this join point so the aspect's advice can run
        // setUserIdBody with them.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, (Object) null, (Object) null, userId);
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] closureState = new Object[]{userId, joinPoint};
        aspect.aroundExecUncheckedExceptionMethod((new SetUserIdClosure(closureState)).linkClosureAndJoinPoint(65536));
    }

    static final void setUserIdBody(String userId, JoinPoint joinPoint) {
        if (!Constants.IS_SDK_BUILD) {
            if (sOneTrack != null) {
                sOneTrack.login(userId, OneTrack.UserIdType.XIAOMI, (Map<String, Object>) null);
            }
        }
    }

    /**
     * Goes straight to OneTrack without the aspect wrapper; once an instance exists, properties
     * must be non-null, and the caller's map loses any "dispatch_algorithm" entry.
     */
    public static void recordCountEvent(String category, String name, Map<String, String> properties) {
        if (!Constants.IS_SDK_BUILD) {
            if (sOneTrack != null) {
                if (name == null) {
                    return;
                }

                name = filterEventName(name);
                if (properties.containsKey("dispatch_algorithm")) {
                    properties.remove("dispatch_algorithm");
                }

                // Copied into an Object-valued map for track; a non-empty category overrides any
                // "eventGroup" property.
                Map<String, Object> map = new HashMap<>();
                map.putAll(properties);
                if (!TextUtils.isEmpty(category)) {
                    map.put("eventGroup", category);
                }

                sOneTrack.track(name, map);
            }
        }
    }

    // 去掉事件名开头的 "$" 前缀
    private static String filterEventName(String name) {
        // Only one leading "$" is removed: "$pay" becomes "pay", "$$pay" becomes "$pay", and a
        // lone "$" is kept so the name never becomes empty.
        if (name.length() > 1 && name.startsWith("$")) {
            name = name.substring(1);
        }

        return name;
    }

    @UncheckedException
    static void trackEvent(String category, String name, Map<String, Object> properties) {
        // Category, name, properties and the join point go into the closure state in the order
        // TrackEventClosure reads them back.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, (Object) null, (Object) null,
                new Object[]{category, name, properties});
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] closureState = new Object[]{category, name, properties, joinPoint};
        aspect.aroundExecUncheckedExceptionMethod((new TrackEventClosure(closureState))
                .linkClosureAndJoinPoint(65536));
    }

    static final void trackEventBody(String category, String name, Map properties, JoinPoint joinPoint) {
        if (!Constants.IS_SDK_BUILD) {
            if (sOneTrack != null) {
                if (name == null) {
                    return;
                }

                name = filterEventName(name);
                // A non-null map is used as is, so the caller's own map receives the "eventGroup"
                // entry; a null map is replaced by an empty one.
                Map<String, Object> trackProperties = properties;
                if (properties == null) {
                    trackProperties = new HashMap<>();
                }

                if (!TextUtils.isEmpty(category)) {
                    trackProperties.put("eventGroup", category);
                }

                sOneTrack.track(name, trackProperties);
            }
        }
    }

    @UncheckedException
    public static void trackNetAvailable(String url, int status, int bizCode, int responseHttpCode,
                                         int retryCount, String exceptionName, long cost) {
        // Primitives are boxed with Conversions for the join point and the closure state;
        // TrackNetAvailableClosure unboxes them by the same positions, so the two orders must stay
        // aligned.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, (Object) null, (Object) null,
                new Object[]{url, Conversions.intObject(status),
                        Conversions.intObject(bizCode),
                        Conversions.intObject(responseHttpCode),
                        Conversions.intObject(retryCount), exceptionName,
                        Conversions.longObject(cost)});
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] closureState = new Object[]{url, Conversions.intObject(status),
                Conversions.intObject(bizCode), Conversions.intObject(
                responseHttpCode), Conversions.intObject(retryCount),
                exceptionName, Conversions.longObject(cost), joinPoint};
        aspect.aroundExecUncheckedExceptionMethod((new TrackNetAvailableClosure(closureState))
                .linkClosureAndJoinPoint(65536));
    }

    /**
     * Arguments arrive by position, so status becomes resultType, bizCode becomes respCode and
     * responseHttpCode becomes statusCode.
     */
    static final void trackNetAvailableBody(String fullUrlStr, int resultType, int respCode,
                                            int statusCode, int retryCount, String exceptionTag,
                                            long duration, JoinPoint joinPoint) {
        if (!Constants.IS_SDK_BUILD) {
            if (sOneTrack != null) {
                try {
                    URI url = new URI(fullUrlStr);
                    String scheme = url.getScheme();
                    String host = url.getHost();
                    String path = url.getPath();
                    int port = url.getPort();
                    ServiceQualityEvent.Builder builder =
                            (new ServiceQualityEvent.Builder()).setScheme(scheme).setHost(host)
                                    .setPort(port).setPath(path);
                    ServiceQualityEvent.ResultType eventResultType;
                    // Only 0 and 2 have their own result type; 1, negatives and any other value
                    // all count as FAILED.
                    if (resultType == 0) {
                        eventResultType = ServiceQualityEvent.ResultType.SUCCESS;
                    } else if (resultType == 2) {
                        eventResultType = ServiceQualityEvent.ResultType.TIMEOUT;
                    } else {
                        eventResultType = ServiceQualityEvent.ResultType.FAILED;
                    }

                    ServiceQualityEvent event =
                            builder.setResultType(eventResultType).setResponseCode(respCode)
                                    .setStatusCode(statusCode).setRetryCount(retryCount)
                                    .setExceptionTag(exceptionTag).setDuration(duration)
                                    .build();
                    sOneTrack.trackServiceQualityEvent(event);
                } catch (URISyntaxException e) {
                    // A URL that URI cannot parse is only logged, and no quality event is sent.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null before initialize or in an SDK build.
     */
    public static OneTrack getOneTrack() {
        return sOneTrack;
    }

    static {
        // Runs when the class initializes, so the join-point descriptors exist before any wrapped
        // method first builds a join point.
        preClinit();
    }

    private static void preClinit() {
        // Each descriptor records the kind, declaring class, parameter types and names and return
        // type that join points report for that method.
        Factory factory = new Factory("MiStatSdk.java", MiStatSdk.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "8", "setUserId",
                "com.xiaomi.jr.stats.MiStatSdk", "java.lang.String", "userId", "",
                "void"), 57);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "8", "trackEvent",
                "com.xiaomi.jr.stats.MiStatSdk",
                "java.lang.String:java.lang.String:java.util.Map",
                "category:eventName:params", "", "void"), 93);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "9", "trackNetAvailable",
                "com.xiaomi.jr.stats.MiStatSdk",
                "java.lang.String:int:int:int:int:java.lang.String:long",
                "fullUrlStr:resultType:respCode:statusCode:retryCount:exception:duration",
                "", "void"), 112);
    }
}
