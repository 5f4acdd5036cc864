/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): an SNS login: the
 * WeChat/Weibo code and where the account server sends the answer. */
package com.xiaomi.passport.snscorelib.internal.entity;

public class SNSLoginParameter {
    public final String sid;
    public final String code;
    public final String appid;
    public final String callback;

    private SNSLoginParameter(Builder b) {
        sid = b.sid;
        code = b.code;
        appid = b.appid;
        callback = b.callback;
    }

    public static class Builder {
        private String sid;
        private String code;
        private String appid;
        private String callback;

        public Builder sid(String v) { sid = v; return this; }
        public Builder code(String v) { code = v; return this; }
        public Builder appid(String v) { appid = v; return this; }
        public Builder callback(String v) { callback = v; return this; }
        public SNSLoginParameter build() { return new SNSLoginParameter(this); }
    }
}
