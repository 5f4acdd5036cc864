/*
 * User-centre payload: one contact block plus sections that reuse the HomeSection shape of the
 * home page.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class UserCentralInfo {
    @JSONField(name = "contact_info")
    public UserCentralContactInfo mContactInfo;

    @JSONField(name = "sections")
    public ArrayList<HomeSection> mSections;
}
