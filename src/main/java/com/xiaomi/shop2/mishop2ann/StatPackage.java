/*
 * Source-retained annotation for types that gives a stats package its name; it is not kept in
 * class files.
 */
package com.xiaomi.shop2.mishop2ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface StatPackage {
    /**
     * 该StatPackage的名称
     */
    String value();

}
