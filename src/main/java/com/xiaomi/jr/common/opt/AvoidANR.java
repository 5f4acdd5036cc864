package com.xiaomi.jr.common.opt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method that AvoidANRAspect runs off the main thread when called on it, waiting at most
 * timeout milliseconds for the result.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AvoidANR {
    long timeout() default 1000;
}
