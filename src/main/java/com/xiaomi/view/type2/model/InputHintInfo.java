/*
 * Holds one search-box suggestion. fastjson fills the four fields from the JSON keys show_title,
 * search_title, keyword and action.
 */
package com.xiaomi.view.type2.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeAction;

import java.io.Serializable;

public class InputHintInfo implements Serializable {
    @JSONField(name = "show_title")
    public String mShowWord;
    @JSONField(name = "search_title")
    public String mRealWord;
    @JSONField(name = "keyword")
    public String mKeyword;
    @JSONField(name = "action")
    public HomeAction mAction;
}
