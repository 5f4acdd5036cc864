/*
 * Push captcha reply: its type and the seconds to wait before a resend.
 */
package com.xiaomi.shop.lib.addcart.addcart.vcode.push;

/**
 * 推送验证码类
 */
public class PushVcodeInfo {
    public String captcha_type;
    public int sleep_time;
}
