/*
 * AspectJ around advice that caches the results of TelephonyManager.getSimSerialNumber and
 * getSubscriberId at their call sites for ten minutes. Each advice makes the real call only when
 * its stored timestamp is older than CACHE_TIME, then stores the result and the time. Otherwise it
 * returns the stored value. Each cache is static and is shared by every call site, instance and
 * argument list.
 */
package com.xiaomi.jr.common.utils;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class TelephonyProxyAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static TelephonyProxyAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new TelephonyProxyAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public static TelephonyProxyAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            // Reports that the aspect could not be created, passing along the exception caught in
            // the static initializer, which may be null.
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.utils.TelephonyProxyAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * 600,000 ms, which is 10 minutes.
     */
    private static final long CACHE_TIME = 10 * 60 * 1000;

    private static Object sCachedSimSerialNumber;
    private static long sLastUpdateSimSerialNumberTime;

    private static Object sCachedSubscriberId;
    private static long sLastUpdateSubscriberIdTime;

    @Pointcut("call(java.lang.String android.telephony.TelephonyManager.getSimSerialNumber(..))")
    private void callGetSimSerialNumber() {
    }

    @Around("callGetSimSerialNumber()")
    public Object aroundCallGetSimSerialNumber(ProceedingJoinPoint joinPoint) throws Throwable {
        long now = System.currentTimeMillis();
        // Timestamps start at 0, so the first call always proceeds. Example: a call at t stores
        // the value; a call at t+300,000 returns it, and one at t+600,001 calls through again.
        if (now - sLastUpdateSimSerialNumberTime > CACHE_TIME) {
            // A null result is cached as well and is returned for the full period.
            sCachedSimSerialNumber = joinPoint.proceed(joinPoint.getArgs());
            sLastUpdateSimSerialNumberTime = now;
        }
        return sCachedSimSerialNumber;
    }

    @Pointcut("call(java.lang.String android.telephony.TelephonyManager.getSubscriberId(..))")
    private void callGetSubscriberId() {
    }

    @Around("callGetSubscriberId()")
    public Object aroundCallGetSubscriberId(ProceedingJoinPoint joinPoint) throws Throwable {
        long now = System.currentTimeMillis();
        if (now - sLastUpdateSubscriberIdTime > CACHE_TIME) {
            // Cached value is shared, so a different TelephonyManager or argument within the
            // period still receives this result.
            sCachedSubscriberId = joinPoint.proceed(joinPoint.getArgs());
            sLastUpdateSubscriberIdTime = now;
        }
        return sCachedSubscriberId;
    }
}
