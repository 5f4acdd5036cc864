/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): the account server's
 * answer that an SNS login must be bound: the bind page and its tokens. */
package com.xiaomi.passport.snscorelib.internal.entity;

public class SNSBindParameter {
    public String snsBindUrl;
    public String sns_token_ph;
    public String sns_weixin_openId;
}
