/*
 * Models a response made of sections, a header, user infos and a config. The keys sections,
 * header, infos and cfg fill the four fields at the bottom, and the nested static classes describe
 * the objects under those keys. @JSONField maps snake_case keys onto m-prefixed Java fields, for
 * example user_name onto UserInfoBean.mUserName. Unannotated public fields such as
 * user_avatar_big_url and action keep their own names.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class MineBean {

    public static class UserInfoBean {

        @JSONField(name = "user_name")
        public String mUserName;

        @JSONField(name = "user_tel")
        public String mUserTel;

        @JSONField(name = "user_email")
        public String mUserEmail;

        @JSONField(name = "user_avatar_url")
        public String mUserAvatar;

        @JSONField(name = "e_user_id")
        public String mUserId;
        public String user_avatar_big_url;
    }

    public static class HeaderInfo {
        @JSONField(name = "spm_b")
        public String mSpmB;
    }

    public static class Info {

        /**
         * is_new_user is stored as an int, not a boolean, so its value passes through unchanged;
         * it is 0 when the key is absent.
         */
        @JSONField(name = "is_new_user")
        public int mIsNewUser;

        @JSONField(name = "user_info")
        public UserInfoBean mUserInfo;

        @JSONField(name = "medal")
        public MedalBean mMedalBean;

        @JSONField(name = "newuser_tip_img")
        public String mNewUserTipUrl;

        @JSONField(name = "member")
        public MemberBean mMember;

        @JSONField(name = "retail_member")
        public RetailMember mRetailMember;

    }

    public static class RetailMember {
        @JSONField(name = "level_name")
        public String mLevelName;
        @JSONField(name = "growth_value")
        public String mGrowthValue;
        @JSONField(name = "will_get_score")
        public String mWillGetScore;

        /**
         * is_show_pro_member has no annotation, keeps its own name, and is false when absent.
         */
        public boolean is_show_pro_member;
    }

    public static class MedalBean {
        /**
         * The list key fills mMedalImgPaths, while has_medal_num is read separately; nothing here
         * ties the count to the list's size.
         */
        @JSONField(name = "list")
        public List<String> mMedalImgPaths;
        @JSONField(name = "has_medal_num")
        public int mMedalNum;

        @JSONField(name = "is_show")
        public boolean mIsShow;


        /**
         * medal_pop decodes into a list of MedalPop entries, and the field is null when the key is
         * missing.
         */
        @JSONField(name = "medal_pop")
        public List<MedalPop> mMedalPopList;

        public HomeAction action;
    }

    public static class Cfg {
        @JSONField(name = "feed_title")
        public String mFeedTitle;
    }

    public static class MedalPop {
        @JSONField(name = "medal_id")
        public String mMedalId;

        @JSONField(name = "medal_img")
        public String mMedalImg;

        @JSONField(name = "medal_name")
        public String mMedalName;
    }

    public static class MemberBean {

        @JSONField(name = "is_member")
        public boolean mIsMember;
    }

    @JSONField(name = "sections")
    public ArrayList<HomeSection> sections;

    @JSONField(name = "header")
    public HeaderInfo mHeader;

    @JSONField(name = "infos")
    public Info mInfo;

    @JSONField(name = "cfg")
    public Cfg mConfig;
}
