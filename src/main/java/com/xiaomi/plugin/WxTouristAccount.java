package com.xiaomi.plugin;

/** A WeChat visitor account. */
public class WxTouristAccount {
    public String openId;
    public String unionId;
    public String nickName;
}
