/*
 * Serializable name and colour pair, bound from the JSON keys name and color.
 */
package com.xiaomi.view.type2.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 该对象的属性需符合jsonfield的命名
 *
 */
public class HomeTags implements java.io.Serializable {

    @JSONField(name="name")
	public String mName;
    @JSONField(name="color")
	public String mColor;

	public HomeTags() {

	}
}
