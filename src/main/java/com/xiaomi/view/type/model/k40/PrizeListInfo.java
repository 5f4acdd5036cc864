/*
 * fastjson maps a prize-list payload onto this class. kv_cfg fills a bean of image and color
 * strings used for styling. prizes fills a list of entries, each with an image, a name, a tag,
 * button text and an action. Code that reads mPrizeTag compares it against the two tag constants.
 */
package com.xiaomi.view.type.model.k40;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeAction;

import java.util.ArrayList;

public class PrizeListInfo {

    @JSONField(name = "kv_cfg")
    public KvCfgBean mKvCfg;

    @JSONField(name = "prizes")
    public ArrayList<PrizesBean> mPrizes;

    public static class KvCfgBean {
        @JSONField(name = "desc")
        public String mDesc;
        @JSONField(name = "close_btn_img")
        public String mCloseBtnImg;
        @JSONField(name = "prize_btn_img")
        public String mPrizeBtnImg;
        /**
         * The key prize_address_img fills a field whose Java name differs from the key, and
         * fastjson follows the annotation's key.
         */
        @JSONField(name = "prize_address_img")
        public String mPrizeBtnAddress;
        @JSONField(name = "prize_icon_img")
        public String mPrizeIconImg;
        @JSONField(name = "window_below_color")
        public String mWindowBelowColor;
        @JSONField(name = "window_upper_img")
        public String mWindowUpperImg;
        @JSONField(name = "prize_font_color")
        public String mPrizeFontColor;
        @JSONField(name = "prize_below_img")
        public String mPrizeBelowImg;
        @JSONField(name = "prize_no_img")
        public String mNoPrizeImg;
    }

    public static class PrizesBean {
        @JSONField(name = "prize_img")
        public String mPrizeImg;
        @JSONField(name = "prize_name")
        public String mPrizeName;
        @JSONField(name = "prize_tag")
        public String mPrizeTag;
        @JSONField(name = "btn_text")
        public String mBtnText;
        /**
         * The action is parsed into a nested HomeAction object, not kept as a string.
         */
        @JSONField(name = "action")
        public HomeAction mAction;

        /**
         * Known values for mPrizeTag, matched as exact strings. Any other tag matches neither
         * constant.
         */
        public static final String PRIZE_TAG_COUPON = "coupon";
        public static final String PRIZE_TAG_MIFENG = "mifeng";

    }
}
