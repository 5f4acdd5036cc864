/*
 * Lets the logging around advice proceed for a reader-close failure after a successful CPU read,
 * forwarding the stored arguments to the error-log body.
 */
package com.xiaomi.jr.norlatix.common.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LogErrorCloseReaderClosure extends AroundClosure {
    public LogErrorCloseReaderClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The order is message, throwable, options, join point, as built in getCPUInfo; null is
        // returned because the body is void.
        Object[] state = (Object[]) this.state;
        String message = (String) state[0];
        Throwable t = (Throwable) state[1];
        String[] options = (String[]) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        NorlatixClient.logErrorCloseReaderAroundBody(message, t, options, joinPoint);
        return null;
    }
}
