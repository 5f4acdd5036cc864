package com.xiaomi.view.type.model;

import java.io.Serializable;

/** A promotion label under a feed product card; type "coupon" shows the coupon tag. */
public class ActivityLabel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String desc;

    public boolean isCoupon() {
        return "coupon".equals(type);
    }
}
