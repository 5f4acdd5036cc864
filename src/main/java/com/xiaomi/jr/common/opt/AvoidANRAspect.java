/*
 * Around advice for methods annotated AvoidANR: off the main thread the method simply runs, while
 * on the main thread it runs as a FutureTask handed to ThreadUtils.asyncRun and the main thread
 * waits at most the annotation's timeout in milliseconds. Any exception or timeout makes the call
 * return null instead of propagating.
 */
package com.xiaomi.jr.common.opt;

import android.os.Looper;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AvoidANRAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static AvoidANRAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        // A constructor failure is kept so aspectOf can report it as the cause when no instance
        // exists.
        try {
            ajc$perSingletonInstance = new AvoidANRAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public static AvoidANRAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.opt.AvoidANRAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    private static final String TAG = "AvoidANR";

    /**
     * Binding the annotation parameter lets the advice read timeout from the matched method.
     */
    @Around("execution(@com.xiaomi.jr.common.opt.AvoidANR * *(..)) && @annotation(annotation)")
    public Object aroundExecAvoidANRMethod(final ProceedingJoinPoint joinPoint, AvoidANR annotation) {
        final Object[] args = joinPoint.getArgs();

        Object result;

        // myLooper is null on threads without a looper, so those threads also take the direct
        // path.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Not in Main thread.
            try {
                result = joinPoint.proceed(args);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                result = null;
            }
            return result;
        }

        FutureTask<Object> futureTask = new FutureTask<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    return joinPoint.proceed(args);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return null;
            }
        });
        ThreadUtils.asyncRun(futureTask);

        try {
            // On timeout the task is not cancelled, so the method may still finish later on the
            // background thread while its result is discarded.
            result = futureTask.get(annotation.timeout(), TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            MifiLog.w(TAG, "Timeout when executing " + joinPoint.getSignature().getName(), e);
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

}
