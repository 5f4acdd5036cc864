package com.xiaomi.plugin.account;

/** One service token of the signed-in account: service id, token, security key, encrypted user id. */
public class MiServiceTokenInfo {
    public String sid;
    public String serviceToken;
    public String ssecurity;
    public String cUserId;
}
