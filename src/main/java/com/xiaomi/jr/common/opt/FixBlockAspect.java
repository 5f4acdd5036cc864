/*
 * Intercepts bindService calls on the EID manager made from code inside DeathRecipient or
 * ServiceConnection subclasses. When the cloud flag runEidBindServiceAsync is true, it moves them
 * off the calling thread. With the flag off or missing the call runs inline and its result is
 * returned unchanged.
 */
package com.xiaomi.jr.common.opt;

import com.xiaomi.jr.common.GeneralConfiguration;
import com.xiaomi.jr.common.utils.ThreadUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class FixBlockAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static FixBlockAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new FixBlockAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public static FixBlockAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            // Thrown when the static initializer failed, carrying that failure as the cause.
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.opt.FixBlockAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * 按云端配置在异步线程调用bindService()
     */
    @Around("call(* com.rongcard.eidapi.EidManager.bindService(..)) && (within(android.os.IBinder.DeathRecipient+) || within(android.content.ServiceConnection+))" )
    public Object aroundCallBindService(final ProceedingJoinPoint point) {
        // In async mode the caller gets true at once, before binding has run, and the real result
        // is dropped.
        if (GeneralConfiguration.getBoolean("runEidBindServiceAsync", false)) {
            ThreadUtils.asyncRun(() -> originalBindService(point));
            return true;
        } else {
            return originalBindService(point);
        }
    }

    private Object originalBindService(final ProceedingJoinPoint point) {
        // Stays false if the wrapped call throws; the exception is printed, not rethrown.
        Object obj = false;

        try {
            obj = point.proceed(point.getArgs());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return obj;
    }
}
