/*
 * Holds trackEvent's category, name, properties and join point as state; run casts them back in
 * that order for MiStatSdk.trackEventBody, and its own args go unused.
 */
package com.xiaomi.jr.stats;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrackEventClosure extends AroundClosure {
    public TrackEventClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MiStatSdk.trackEventBody((String) state[0], (String) state[1], (Map) state[2],
                (JoinPoint) state[3]);
        return null;
    }
}
