/*
 * Holds two counts as strings, bound to JSON keys equal to their field names.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LuckyValueInfo {

    @JSONField(name = "lucky_num")
    public String lucky_num;

    @JSONField(name = "now_num")
    public String now_num;
}
