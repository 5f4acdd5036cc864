/*
 * Describes a coupon window: an image, a WebP image, an image colour string and an action, each
 * mapped from a snake_case key.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

public class NewUserFillWindow {

    @JSONField(name = "coupon_img")
    public String mCouponImage;

    @JSONField(name = "coupon_img_webp")
    public String mCouponImageWebP;

    @JSONField(name = "coupon_img_color")
    public String mCouponImageColor;

    @JSONField(name = "action")
    public HomeAction mCouponAction;
}
