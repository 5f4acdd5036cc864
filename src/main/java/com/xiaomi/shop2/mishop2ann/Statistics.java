/*
 * Source-retained annotation for types that lists the Item entries making up one tracking point.
 */
package com.xiaomi.shop2.mishop2ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Statistics {
    /**
     * 埋点详情包含的各个元素
     */
    Item[] value();
}
