/*
 * Public-field credential record. toString prints only sid, cUserId and domain, so serviceToken,
 * ssecurity and timeDiff stay out of logs.
 */
package com.xiaomi.youpin.youpin_common.login;

/**
 * 一个 sid 的登录凭据
 */
public class MiServiceTokenInfo {
    public String sid;
    public String cUserId;
    public String serviceToken;
    public String ssecurity;
    public long timeDiff;
    public String domain;

    @Override
    public String toString() {
        return "MiServiceTokenInfo{sid='" + sid + "', cUserId='" + cUserId + "', domain='" + domain + "'}";
    }
}
