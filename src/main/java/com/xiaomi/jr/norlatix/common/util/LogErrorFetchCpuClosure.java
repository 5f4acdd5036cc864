/*
 * Lets the logging around advice proceed when reading the CPU info fails, forwarding the stored
 * arguments to the error-log body.
 */
package com.xiaomi.jr.norlatix.common.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogErrorFetchCpuClosure extends AroundClosure {
    public LogErrorFetchCpuClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The order is message, throwable, options, join point, as built in getCPUInfo; null
        // stands for the void result.
        Object[] state = (Object[]) this.state;
        String message = (String) state[0];
        Throwable t = (Throwable) state[1];
        String[] options = (String[]) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        NorlatixClient.logErrorFetchCpuAroundBody(message, t, options, joinPoint);
        return null;
    }
}
