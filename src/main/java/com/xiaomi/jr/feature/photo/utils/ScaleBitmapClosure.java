/*
 * Runs the bitmap-scaling body of Utils inside an AroundClosure so the around advice of
 * UncheckedExceptionAspect can invoke it.
 */
package com.xiaomi.jr.feature.photo.utils;

import android.graphics.Bitmap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScaleBitmapClosure extends AroundClosure {
    public ScaleBitmapClosure(Object args[]) {
        super(args);
    }

    @Override
    public Object run(Object args[]) {
        Object state[] = (Object[]) this.state;
        // The state order is width, height, bitmap, join point, matching how Utils.scalePicture
        // packs it; the args passed to run are not read.
        return Utils.scalePictureFromBitmapBody(Conversions.intValue(state[0]),
                Conversions.intValue(state[1]),
                (Bitmap) state[2],
                (JoinPoint) state[3]);
    }
}
