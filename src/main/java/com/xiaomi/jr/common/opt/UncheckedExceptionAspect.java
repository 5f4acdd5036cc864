package com.xiaomi.jr.common.opt;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class UncheckedExceptionAspect {

    private static final String TAG = "UncheckedException";

    /**
     * Any Throwable, including Errors, is logged with the call's arguments and becomes a null
     * result, so callers must accept null.
     */
    @Around("execution(@com.xiaomi.jr.common.opt.UncheckedException * *(..))")
    public Object aroundExecUncheckedExceptionMethod(ProceedingJoinPoint joinPoint) {
        final Object[] args = joinPoint.getArgs();

        Object result;
        try {
            result = joinPoint.proceed(args);
        } catch (Throwable throwable) {
            MifiLog.e(TAG, "Caught @UncheckedException:\n" + " args=" + Arrays.toString(args), throwable);
            result = null;
        }

        return result;
    }
}
