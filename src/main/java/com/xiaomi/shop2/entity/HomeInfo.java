/*
 * Top-level home payload: fastjson fills the header and focus sections plus a list of further
 * sections, all with the HomeSection shape.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class HomeInfo {
    @JSONField(name = "header")
    public HomeSection mHeaderGallery;

    @JSONField(name = "focus")
    public HomeSection mHeaderBigAd;

    @JSONField(name = "sections")
    public ArrayList<HomeSection> mHomeSections;

}
