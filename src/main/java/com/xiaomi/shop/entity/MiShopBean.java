/*
 * Generic name/value pair. value is an untyped Object that callers must cast.
 */
package com.xiaomi.shop.entity;

public class MiShopBean {

    public String name;
    public Object value;
}
