/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the account server's
 * answer that an SNS login must be bound: the bind page and its tokens. */
package com.xiaomi.passport.data;

import java.io.Serializable;

public class SNSBindParameter implements Serializable {
    public final String snsBindUrl;
    public final String sns_token_ph;
    public final String sns_weixin_openId;

    private SNSBindParameter(Builder b) {
        snsBindUrl = b.snsBindUrl;
        sns_token_ph = b.sns_token_ph;
        sns_weixin_openId = b.sns_weixin_openId;
    }

    public static class Builder {
        private String snsBindUrl;
        private String sns_token_ph;
        private String sns_weixin_openId;

        public Builder snsBindUrl(String v) { snsBindUrl = v; return this; }
        public Builder sns_token_ph(String v) { sns_token_ph = v; return this; }
        public Builder sns_weixin_openId(String v) { sns_weixin_openId = v; return this; }
        public SNSBindParameter build() { return new SNSBindParameter(this); }
    }
}
