/*
 * Data shape for a user-info response, with each field bound from the JSON key given in its
 * fastjson JSONField name. The nested static classes mirror nested objects: header, config, and an
 * info block holding user, growth, member and medal data. In the shown code, NewManUtil reads only
 * mInfo.mIsNewUser from all of this, and treats the value 1 as a new user.
 */
package com.xiaomi.shop2.newman;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class MineBean {
    /** 埋点id */
    @JSONField(name = "header")
    public HeaderInfo mHeader;

    @JSONField(name = "cfg")
    public Cfg mConfig;

    @JSONField(name = "sections")
    public ArrayList<Object> sections;

    @JSONField(name = "infos")
    public Info mInfo;

    public static class HeaderInfo {
        @JSONField(name = "spm_b")
        public String mSpmB;
    }

    public static class Cfg {
        @JSONField(name = "feed_title")
        public String mFeedTitle;
    }

    public static class Info {
        @JSONField(name = "user_info")
        public UserInfoBean mUserInfo;

        /** 成长值相关 */
        @JSONField(name = "retail_member")
        public RetailMember mRetailMember;

        /** 用户是否是新人 */
        @JSONField(name = "is_new_user")
        public int mIsNewUser;

        @JSONField(name = "member")
        public MemberBean mMember;

        @JSONField(name = "medal")
        public MedalBean mMedalBean;

        @JSONField(name = "newuser_tip_img")
        public String mNewUserTipUrl;
    }

    public static class UserInfoBean {
        @JSONField(name = "user_name")
        public String mUserName;

        @JSONField(name = "user_tel")
        public String mUserTel;

        @JSONField(name = "user_avatar_url")
        public String mUserAvatar;

        @JSONField(name = "e_user_id")
        public String mUserId;

        @JSONField(name = "user_email")
        public String mUserEmail;

        /**
         * Has no JSONField annotation, so it binds by its own field name, user_avatar_big_url.
         */
        public String user_avatar_big_url;
    }

    public static class RetailMember {
        @JSONField(name = "level_name")
        public String mLevelName;

        @JSONField(name = "growth_value")
        public String mGrowthValue;

        @JSONField(name = "will_get_score")
        public String mWillGetScore;

        /** 是否展示 pro 会员标识 */
        public boolean is_show_pro_member;
    }

    public static class MemberBean {
        @JSONField(name = "is_member")
        public boolean mIsMember;
    }

    public static class MedalBean {
        @JSONField(name = "is_show")
        public boolean mIsShow;

        @JSONField(name = "has_medal_num")
        public int mMedalNum;

        @JSONField(name = "list")
        public List<String> mMedalImgPaths;

        /**
         * Kept as a plain Object, so its JSON structure is not mapped to a type.
         */
        public Object action;

        @JSONField(name = "medal_pop")
        public List<MedalPop> mMedalPopList;
    }

    public static class MedalPop {
        @JSONField(name = "medal_id")
        public String mMedalId;

        @JSONField(name = "medal_name")
        public String mMedalName;

        @JSONField(name = "medal_img")
        public String mMedalImg;
    }
}
