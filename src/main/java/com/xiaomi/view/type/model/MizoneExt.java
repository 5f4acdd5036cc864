/*
 * Holds extra mizone data: a hot value string plus lists of product tags, questions and user
 * avatars, each mapped from a snake_case key.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MizoneExt {

    @JSONField(name = "hot_value")
    public String mHotValue;

    @JSONField(name = "product_tag")
    public List<String> mProductTag;

    @JSONField(name = "question")
    public List<String> mQuestion;

    @JSONField(name = "user_avatar")
    public List<String> mUserAvatar;
}
