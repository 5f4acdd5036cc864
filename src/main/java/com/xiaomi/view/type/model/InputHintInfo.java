/*
 * Holds one input hint filled by fastjson, where @JSONField binds two fields to keys unlike their
 * names: show_title and search_title.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class InputHintInfo implements Serializable {

    @JSONField(name = "keyword")
    public String mKeyword;

    @JSONField(name = "show_title")
    public String mShowWord;

    @JSONField(name = "search_title")
    public String mRealWord;

    @JSONField(name = "action")
    public HomeAction mAction;

}
