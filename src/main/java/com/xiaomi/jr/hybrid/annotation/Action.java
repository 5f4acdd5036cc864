package com.xiaomi.jr.hybrid.annotation;

import com.xiaomi.jr.hybrid.FeatureUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method of a HybridFeature that pages can call by its name; its param arrives as paramClazz
 * (parsed from JSON, or the raw text for String).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    FeatureUtil.Mode mode() default FeatureUtil.Mode.SYNC;

    Class<?> paramClazz() default String.class;
}
