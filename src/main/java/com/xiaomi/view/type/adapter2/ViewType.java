/*
 * Marks a class with a string view type that is kept at run time, so it can be read by reflection
 * on that class.
 */
package com.xiaomi.view.type.adapter2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)// 运行时有效
@Target({ElementType.TYPE})// 作用于类,接口,枚举等,全部在class前面
public @interface ViewType {
    /**
     * 类型
     *
     * @return type
     */
    String value();
}
