/*
 * Plain holder of three public strings, with no logic or validation.
 */
package com.xiaomi.view.type.model;

public class LabelBean {
    /**
     * 标签文案
     */
    public String type_desc;
    /**
     * 字体色值
     */
    public String color;
    /**
     * 标签类型
     */
    public String type;

}
