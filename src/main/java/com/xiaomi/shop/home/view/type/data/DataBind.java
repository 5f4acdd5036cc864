/*
 * Method annotation kept at runtime. Its int value is the key DataManager uses to send a result to
 * that method.
 */
package com.xiaomi.shop.home.view.type.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataBind {
    int value();
}
