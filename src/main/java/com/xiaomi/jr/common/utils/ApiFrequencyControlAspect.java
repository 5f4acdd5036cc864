/*
 * Intercepts woven calls that read device identifiers, sensors, installed applications and
 * settings, and answers them from a shared timed cache or with fixed values. The two Settings
 * getString hooks go through getAndroidIdWithFrequency, which caches only the android_id key. The
 * SIM, subscriber, sensor and installed-application hooks go straight to invokeWithFrequency,
 * while the device ID and MAC address hooks return constants without proceeding.
 * invokeWithFrequency builds a string key, finds or creates a ResultCache in the static map, and
 * calls the real method only when the entry is older than CACHE_TIME.
 */
package com.xiaomi.jr.common.utils;

import android.content.ContentResolver;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Around advice that limits how often selected device and system APIs reach the platform by
 * caching their results per method name and arguments for CACHE_TIME.
 */
@Aspect
public class ApiFrequencyControlAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static ApiFrequencyControlAspect ajc$perSingletonInstance;
    /**
     * Keeps any exception thrown while constructing the instance, so aspectOf can report it as the
     * cause.
     */
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new ApiFrequencyControlAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public static ApiFrequencyControlAspect aspectOf() {
        // If the static initializer failed, the instance stays null and every advice lookup fails
        // here with the stored cause.
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.utils.ApiFrequencyControlAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static final boolean DEBUG = false;

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long CACHE_TIME = 10 * 60 * 1000;

    /**
     * Keyed by method name and arguments, so intercepted calls with the same name and arguments
     * share one entry, whatever their receiver or ContentResolver.
     */
    private static Map<String, ResultCache> sResultCacheMap = new HashMap<>();

    /**
     * A new entry has mLastUpdateTime 0, which lies before any cutoff taken from the current
     * clock, so its first use proceeds to the real call.
     */
    private static class ResultCache {
        Object mValue;
        long mLastUpdateTime;
    }

    /**
     * Synchronised on the class, so the plain HashMap and its entries are never touched by two
     * threads at once; a slow real call holds every other cached call until it returns.
     */
    public static synchronized Object invokeWithFrequency(ProceedingJoinPoint joinPoint) throws Throwable {
        String id = joinPoint.getSignature().getName();
        // Arguments are appended through string concatenation, so getDefaultSensor(1) keys as
        // "getDefaultSensor,1". ContentResolver arguments are skipped, so Settings.Secure and
        // Settings.System getString for android_id both key as "getString,android_id" and share
        // one entry.
        for (Object arg : joinPoint.getArgs()) {
            if (!(arg instanceof ContentResolver)) {
                id += "," + arg;
            }
        }
        ResultCache resultCache = sResultCacheMap.get(id);
        if (resultCache == null) {
            resultCache = new ResultCache();
            sResultCacheMap.put(id, resultCache);
        }

        long cacheInvalidTime = System.currentTimeMillis() - CACHE_TIME;
        // Fresh means updated within the last CACHE_TIME: at now=1000000 the cutoff is 400000, so
        // an entry stamped 450000 is returned as is, even when the cached value is null.
        if (resultCache.mLastUpdateTime >= cacheInvalidTime) {
            log("id=" + id + ", cacheValue=" + resultCache.mValue + ", cacheTime=" + resultCache.mLastUpdateTime);
        } else {
            // If proceed throws, the exception propagates and the entry keeps its old value and
            // time, so the next call tries again.
            resultCache.mValue = joinPoint.proceed(joinPoint.getArgs());
            resultCache.mLastUpdateTime = System.currentTimeMillis();
            log("id=" + id + ", newValue=" + resultCache.mValue + ", newTime=" + resultCache.mLastUpdateTime);
        }

        return resultCache.mValue;
    }

    private static void log(String message) {
    }

    @Around("call(java.lang.String android.provider.Settings.Secure.getString(..))")
    public Object aroundCallSecureGetString(ProceedingJoinPoint joinPoint) throws Throwable {
        return getAndroidIdWithFrequency(joinPoint);
    }

    @Around("call(java.lang.String android.provider.Settings.System.getString(..))")
    public Object aroundCallSystemGetString(ProceedingJoinPoint joinPoint) throws Throwable {
        return getAndroidIdWithFrequency(joinPoint);
    }

    @Around("call(java.lang.String android.telephony.TelephonyManager.getDeviceId(..))")
    public Object aroundCallGetDeviceId(ProceedingJoinPoint joinPoint) throws Throwable {
        // Answers with an empty string and does not reach TelephonyManager.
        return "";
    }

    @Around("call(java.lang.String android.telephony.TelephonyManager.getSimSerialNumber(..))")
    public Object aroundCallGetSimSerialNumber(ProceedingJoinPoint joinPoint) throws Throwable {
        return invokeWithFrequency(joinPoint);
    }

    @Around("call(java.lang.String android.telephony.TelephonyManager.getSubscriberId(..))")
    public Object aroundCallGetSubscriberId(ProceedingJoinPoint joinPoint) throws Throwable {
        return invokeWithFrequency(joinPoint);
    }

    @Around("call(* android.hardware.SensorManager.getDefaultSensor(..))")
    public Object aroundCallGetDefaultSensor(ProceedingJoinPoint joinPoint) throws Throwable {
        return invokeWithFrequency(joinPoint);
    }

    @Around("call(* android.app.ApplicationPackageManager.getInstalledApplications(..))")
    public Object aroundCallGetInstalledApplications(ProceedingJoinPoint joinPoint) throws Throwable {
        return invokeWithFrequency(joinPoint);
    }

    @Around("call(* android.net.wifi.WifiInfo.getMacAddress(..))")
    public Object aroundCallGetMacAddress(ProceedingJoinPoint joinPoint) throws Throwable {
        // Answers with a constant address and does not reach WifiInfo.
        return "02:00:00:00:00:00";
    }

    /**
     * Only a two-argument call whose second argument equals android_id is cached. Every other
     * Settings key proceeds uncached with the original arguments.
     */
    private static Object getAndroidIdWithFrequency(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        if (args != null && args.length == 2 && args[1] instanceof String
                && TextUtils.equals((String) args[1], "android_id")) {
            return invokeWithFrequency(joinPoint);
        }
        return joinPoint.proceed(args);
    }
}
