package com.xiaomi.jr.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The runtime permissions a feature action needs; {@link com.xiaomi.jr.hybrid.FeaturePermissionAspect}
 * asks for them before the action runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FeatureNeedPermission {
    String[] value();
}
