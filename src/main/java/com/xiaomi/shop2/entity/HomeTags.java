/*
 * A tag made of a name and a color string, both bound by fastjson; the class is Serializable.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class HomeTags implements java.io.Serializable {
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "color")
    public String mColor;
}
