/*
 * Holds lucky-draw data: six fields bound to JSON keys through @JSONField, and four unannotated
 * ones that any JSON binding matches by field name. The int and boolean fields default to 0 and
 * false when absent.
 */
package com.xiaomi.view.type.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LuckyDrawModel {

    @JSONField(name = "prize_big_img")
    public String mPrizeImgeUrl;

    @JSONField(name = "prize_name")
    public String mPrizeName;

    @JSONField(name = "prize_info")
    public String mPrizeTitle;

    @JSONField(name = "has_prize")
    public boolean mHasPrize;

    @JSONField(name = "remain_num")
    public int mRemainNum;

    @JSONField(name = "new_user")
    public boolean isNewUser;


    public String actionTextNo;
    public String actionTextYes;
    public String mWinPrizeText;
    public  HomeAction mAction;
}
