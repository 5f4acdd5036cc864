/*
 * Plain data tree for splash settings with no logic; all fields are public and mutable. The
 * top-level holder has a SplashConfigBean of two long settings, a list of SplashDataItemBean
 * entries and an int authProtocolState. Each list item pairs SpmDtoRespBean tracking data with a
 * SplashDetailBean for one creative. SpmDtoRespBean holds an scm string and a nested SpmStatBean
 * of strings.
 */
package com.xiaomi.shop2.entity;

import java.util.List;

public class SplashInfoData {

    public SplashConfigBean       splashConfig;
    public List<SplashDataItemBean> splashDataList;
    public int                    authProtocolState;

    public static class SplashConfigBean {
        public long splashShowTimes;
        public long imgShowTime;
    }

    /**
     * Both members start as null and stay null unless a caller or deserializer assigns them.
     */
    public static class SplashDataItemBean {
        public SpmDtoRespBean spmDtoResp;
        public SplashDetailBean splashDetail;

    }

    public static class SpmDtoRespBean {
        public String scm;
        public SpmStatBean spm_stat;

        public static class SpmStatBean {
            public String u;
            public String material_idea;
            public String material_project;
            public String material_precedence;
            public String material_product;
        }
    }

    public static class SplashDetailBean {
        public String splashType;
        public long   planId;
        public long   creativityId;
        public long   productId;
        public String cover;
        public String imageType;
        public String imageUrl;
        public long   duration;
        public String jumpUrl;
        public String buttonText;
        public String buttonStyleImage;
        public String buttonStyleImageType;
        public String videoUrl;
    }
}
