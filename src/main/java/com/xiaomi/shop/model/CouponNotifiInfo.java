/*
 * Plain data holder pairing a title, description and type_id with a HomeAction.
 */
package com.xiaomi.shop.model;

public class CouponNotifiInfo {
    public HomeAction action;
    public String desc;
    public String title;
    public String type_id;
}
