/*
 * Memoises LocationManager.getLastKnownLocation and WifiManager.getConnectionInfo, each in a
 * static slot with its own timestamp. A call within CACHE_TIME of the last refresh returns the
 * stored value; otherwise the real call runs and its result and time are stored.
 */
package com.xiaomi.jr.common.utils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Caches the last known location and the Wi-Fi connection info for CACHE_TIME.
 */
@Aspect
public class LocationProxyAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static LocationProxyAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new LocationProxyAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public static LocationProxyAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.utils.LocationProxyAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static final long CACHE_TIME = 10 * 60 * 1000L;

    private static Object sCachedLocation;
    /**
     * Starts at 0, so the first call always refreshes, since the time since epoch far exceeds
     * CACHE_TIME.
     */
    private static long sLastUpdateLocationTime;

    private static Object sCachedConnectionInfo;
    private static long sLastUpdateConnectionInfoTime;

    @Around("call(android.location.Location android.location.LocationManager.getLastKnownLocation(..))")
    public Object aroundCallGetLastKnownLocation(ProceedingJoinPoint joinPoint) throws Throwable {
        long currentTime = System.currentTimeMillis();
        // Example: refreshed at 1,000,000 ms, a call at 1,500,000 gives 500,000, not above
        // 600,000, so the cache is returned; at 1,700,000 it gives 700,000 and refreshes.
        if (currentTime - sLastUpdateLocationTime > CACHE_TIME) {
            // The cache ignores the arguments, and a null result is stored like any other; if
            // proceed throws, both fields keep their old values.
            sCachedLocation = joinPoint.proceed(joinPoint.getArgs());
            sLastUpdateLocationTime = currentTime;
        }

        return sCachedLocation;
    }

    @Around("call(android.net.wifi.WifiInfo android.net.wifi.WifiManager.getConnectionInfo())")
    public Object aroundCallGetConnectionInfo(ProceedingJoinPoint joinPoint) throws Throwable {
        long currentTime = System.currentTimeMillis();
        // Same rule as above, with its own timestamp, so the two caches expire independently.
        if (currentTime - sLastUpdateConnectionInfoTime > CACHE_TIME) {
            sCachedConnectionInfo = joinPoint.proceed(joinPoint.getArgs());
            sLastUpdateConnectionInfoTime = currentTime;
        }

        return sCachedConnectionInfo;
    }
}
