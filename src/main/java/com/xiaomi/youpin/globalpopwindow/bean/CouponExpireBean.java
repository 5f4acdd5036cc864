/*
 * A coupon record about to expire. It has only getters and no setters or argument constructor, so
 * outside code only reads it, and fields never filled keep their defaults of null or 0.
 */
package com.xiaomi.youpin.globalpopwindow.bean;

/**
 * 即将过期的优惠券（/coupon expire 接口的一项），交给弹窗页的 getInitData
 */
public class CouponExpireBean {

    private String awardId;
    private String awardName;
    private String awardDesc;
    private String couponValue;
    private String couponDiscountValue;
    private int couponDiscountType;
    private String couponTarget;
    private long awardStartTime;
    private long awardEndTime;
    private int awardType;

    public String getAwardId() {
        return awardId;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public String getCouponDiscountValue() {
        return couponDiscountValue;
    }

    public int getCouponDiscountType() {
        return couponDiscountType;
    }

    public String getCouponTarget() {
        return couponTarget;
    }

    public long getAwardStartTime() {
        return awardStartTime;
    }

    public long getAwardEndTime() {
        return awardEndTime;
    }

    public int getAwardType() {
        return awardType;
    }
}
