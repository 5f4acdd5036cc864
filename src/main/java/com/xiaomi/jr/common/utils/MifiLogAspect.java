/*
 * Intercepts calls to void methods annotated with MifiLogAutoTag, replaces their last argument
 * with a one-element String array holding the calling source file's name minus its extension, and
 * then runs the call with the altered arguments. aspectOf returns the single instance built in the
 * static initializer.
 */
package com.xiaomi.jr.common.utils;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.SourceLocation;

@Aspect
public class MifiLogAspect {
    // The singleton members the AspectJ weaver adds to an aspect, written out as for PermissionAspect.
    public static MifiLogAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new MifiLogAspect();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    public static MifiLogAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.xiaomi.jr.common.utils.MifiLogAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Pointcut("call(@com.xiaomi.jr.common.utils.MifiLogAutoTag void *(..))")
    private void callAutoTaggedMifiLog() {
    }

    @Around("callAutoTaggedMifiLog()")
    public void aroundCallAutoTaggedMifiLog(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        Object[] args = thisJoinPoint.getArgs();
        // With no arguments there is no slot to fill, so the advice returns here without calling
        // proceed.
        if (args == null || args.length <= 0) {
            return;
        }

        SourceLocation sourceLocation = thisJoinPoint.getSourceLocation();
        String fileName = sourceLocation.getFileName();
        // The name is cut at the last dot, so a call written in PayFragment.java is tagged
        // PayFragment.
        String moduleName = fileName.substring(0, fileName.lastIndexOf('.'));

        // The last argument is overwritten whatever it held, so the annotated method's final
        // parameter receives this String[].
        args[args.length - 1] = new String[] { moduleName };
        thisJoinPoint.proceed(args);
    }
}
