package com.xiaomi.plugin;

/** The signed-in account as the host hands it to plugins. */
public class AccountInfo {
    public String userId;
    public String nickName;
    public String icon;
    /** Fields the store's H5 bridge (youpin LoginModule.convertInfo) reads. */
    public String mUserId;
    public String mNickName;
    public String mPhone;
    public String mAvatarAddress;
    public String mGender;
    public String mEmail;
}
