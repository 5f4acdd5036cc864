/*
 * Source-retained annotation describing one tracking element by a required id, name and remark.
 */
package com.xiaomi.shop2.mishop2ann;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Item {
    /**
     * 控件的id
     */
    String id();
    /**
     * 控件名称
     */
    String name();
    /**
     * 备注
     */
    String desc();
}
