/*
 * Holds the process-wide SensorsData returned by get(). It starts as the no-op implementation
 * until initInstance swaps in another, and each swap is logged through the MifiLog aspect with a
 * hand-built AspectJ join point and closure. It also converts between JSON strings and string maps
 * with Gson.
 */
package com.xiaomi.jr.stats.sensorsdata;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import java.lang.reflect.Type;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SensorsDataManager {

    private static SensorsData sInstance;

    static{
        // initInstance builds its join point from mifiLogJoinPoint, and that field has no
        // initializer, so the value set here is not reset later during class initialization.
        initJoinPoint();
    }

    static {
        sInstance = new EmptySensorsDataImpl();
    }

    private static JoinPoint.StaticPart mifiLogJoinPoint;

    private static void initJoinPoint() {
        Factory factory = new Factory("SensorsDataManager.java", SensorsDataManager.class);
        // Describes a call to the static void MifiLog.d(String, String[]) whose parameters are
        // message and options.
        mifiLogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("89", "d",
                "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 15);
    }

    public static void initInstance(SensorsData instance) {
        try {
            // Stored before logging, so get() returns the new instance even if the aspect call
            // throws.
            sInstance = instance;
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] objects = new Object[3];
            objects[0] = "instance is initiated to " + instance;
            objects[1] = new String[]{};
            // No this or target is passed because the logged call is static; the arguments are the
            // message and an empty options array.
            objects[2] = Factory.makeJP(mifiLogJoinPoint, null, null, objects[0], objects[1]);
            // The debug log is routed through MifiLogAspect
            aspect.aroundCallAutoTaggedMifiLog(new SensorsDataLogClosure(objects).linkClosureAndJoinPoint(0));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, reaches the caller unchanged; rethrow never returns
            // normally.
            throw rethrow(throwable);
        }
    }

    /**
     * Run by SensorsDataLogClosure when the aspect proceeds; the join point is not used.
     */
    static void debugAroundBody(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    public static SensorsData get() {
        return sInstance;
    }

    /**
     * Parses {"a":"1"} into a map with a -> 1; null input gives null.
     */
    public static Map<String, String> buildStatMap(String statStr) {
        Gson gson = new Gson();
        Map<String, String> statMap = gson.fromJson(statStr,
                new TypeToken<Map<String, String>>() {
                }.getType());
        return statMap;
    }

    /**
     * Takes a raw Map, so keys and values are serialized by their runtime types.
     */
    public static String buildStatStr(Map statMap) {
        Gson gson = new Gson();
        return gson.toJson(statMap);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
