/*
 * Runs the file-path scaling body of Utils inside an AroundClosure so the around advice of
 * UncheckedExceptionAspect can invoke it.
 */
package com.xiaomi.jr.feature.photo.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScalePathClosure extends AroundClosure {
    public ScalePathClosure(Object args[]) {
        super(args);
    }

    @Override
    public Object run(Object args[]) {
        Object state[] = (Object[]) this.state;
        // The state order is width, height, path, join point, matching Utils.scalePicture; the run
        // arguments are not read.
        return Utils.scalePictureFromPathBody(Conversions.intValue(state[0]),
                Conversions.intValue(state[1]),
                (String) state[2],
                (JoinPoint) state[3]);
    }
}
