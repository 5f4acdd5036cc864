/*
 * Around advice that runs each method annotated UncheckedException and swallows any Throwable it
 * throws, logging it with the call's arguments and returning null in place of a result.
 */
package com.xiaomi.jr.common.opt;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class UncheckedExceptionAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static UncheckedExceptionAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        // A constructor failure is kept as the cause that aspectOf reports when no instance
        // exists.
        try {
            ajc$perSingletonInstance = new UncheckedExceptionAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public static UncheckedExceptionAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.opt.UncheckedExceptionAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }


    private static final String TAG = "UncheckedException";

    @Around("execution(@com.xiaomi.jr.common.opt.UncheckedException * *(..))")
    public Object aroundExecUncheckedExceptionMethod(ProceedingJoinPoint joinPoint) {
        final Object[] args = joinPoint.getArgs();

        Object result;
        try {
            // Errors as well as checked and unchecked exceptions are caught here, so callers never
            // see a failure from the method.
            result = joinPoint.proceed(args);
        } catch (Throwable throwable) {
            MifiLog.e(TAG, "Caught @UncheckedException:\n" + " args=" + Arrays.toString(args), throwable);
            result = null;
        }

        return result;
    }
}
