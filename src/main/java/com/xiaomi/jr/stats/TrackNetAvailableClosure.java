/*
 * Holds trackNetAvailable's boxed arguments and join point as state; run unboxes them by position
 * and calls MiStatSdk.trackNetAvailableBody.
 */
package com.xiaomi.jr.stats;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TrackNetAvailableClosure extends AroundClosure {
    public TrackNetAvailableClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Indexes 1 to 4 are ints and 6 is a long, matching the order MiStatSdk.trackNetAvailable
        // filled the array; any shift there would mis-cast here.
        MiStatSdk.trackNetAvailableBody((String) state[0], Conversions.intValue(state[1]),
                Conversions.intValue(state[2]), Conversions.intValue(state[3]),
                Conversions.intValue(state[4]), (String) state[5],
                Conversions.longValue(state[6]), (JoinPoint) state[7]);

        return null;
    }
}
