package com.xiaomi.plugin;

/** The signed-in account as the host hands it to plugins. */
public class AccountInfo {
    public String userId;
    public String nickName;
    public String icon;
}
