/*
 * Holds the sections parsed from a similar-recommendation reply, plus a tag that the helper sets.
 */
package com.xiaomi.shop.home.view.type.binder.flow.fragment;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeSection;

import java.util.ArrayList;

/**
 * 相似推荐接口返回的数据
 */
public class TabPageFlowBean {

    @JSONField(name = "sections")
    public ArrayList<HomeSection> mHomeSections;

    public Object mTag;
}
