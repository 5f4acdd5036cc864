/*
 * Class annotation retained at runtime, listing integer values that can be read through reflection
 * on the annotated class.
 */
package com.xiaomi.shop2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PrivacyScenarioID {
    /**
     * 场景列表
     */
    int[] values();
}
