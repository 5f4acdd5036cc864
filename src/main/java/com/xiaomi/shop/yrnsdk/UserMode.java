/*
 * Holds the mode strings for a user; getUserInfo always reports NORMAL.
 */
package com.xiaomi.shop.yrnsdk;

public class UserMode {
    public static final String NORMAL = "xiaomi";
    public static final String GUEST = "guest";
}
