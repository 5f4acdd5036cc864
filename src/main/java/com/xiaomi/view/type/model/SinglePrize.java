/*
 * A fastjson-mapped prize record. Every field except maxLuckyValue has an explicit JSON name equal
 * to its own. maxLuckyValue has no annotation and falls back to fastjson's default name mapping.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SinglePrize {
	@JSONField(name = "value")
	public String value;
	public String maxLuckyValue;
	@JSONField(name = "rule")
	public String rule;
	@JSONField(name = "detail_image")
	public String detail_image;
	@JSONField(name = "id")
	public int id;
	@JSONField(name = "type")
	public String type;
	@JSONField(name = "title")
	public String title;
	@JSONField(name = "image")
	public String image;
	@JSONField(name = "name")
	public String name;
}
