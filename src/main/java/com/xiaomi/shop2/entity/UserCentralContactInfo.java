/*
 * User-centre contact block bound by fastjson: a user id and a separate e_user_id, small and big
 * avatar urls, a name and a phone number.
 */
package com.xiaomi.shop2.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class UserCentralContactInfo {
    @JSONField(name = "user_id")
    public String mUserId;

    @JSONField(name = "e_user_id")
    public String mEUserId;

    @JSONField(name = "user_avatar_url")
    public String mAvatarUrl;

    @JSONField(name = "user_avatar_big_url")
    public String mAvatarBigUrl;

    @JSONField(name = "user_name")
    public String mUserName;

    @JSONField(name = "user_tel")
    public String mUserTel;
}
