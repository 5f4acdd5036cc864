/*
 * Class annotation retained at runtime, holding one string value that can be read through
 * reflection on the class.
 */
package com.xiaomi.shop2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpmPageID {
    String value();
}
