/*
 * One home section, made of a view_type string, an action and a body. It is Serializable with a
 * fixed serialVersionUID, which Java serialization checks when reading saved instances.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HomeSection implements Serializable {

    private static final long serialVersionUID = -3372080242742705442L;

    @JSONField(name = "action")
    public HomeAction mAction;

    @JSONField(name = "view_type")
    public String mViewType;

    @JSONField(name = "body")
    public HomeSectionBody mBody;
}
