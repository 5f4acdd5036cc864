/*
 * Lucky-draw state. fastjson maps six fields from has_prize, new_user, remain_num, prize_big_img,
 * prize_info and prize_name. mAction and the three text fields have no JSONField mapping.
 */
package com.xiaomi.view.type2.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.HomeAction;

public class LuckyDrawModel {
    public HomeAction mAction;
    @JSONField(name= "has_prize")
    public boolean mHasPrize;
    @JSONField(name = "new_user")
    public boolean isNewUser;
    @JSONField(name = "remain_num")
    public int mRemainNum;
    @JSONField(name = "prize_big_img")
    public String mPrizeImgeUrl;
    @JSONField(name = "prize_info")
    public String mPrizeTitle;
    @JSONField(name = "prize_name")
    public String mPrizeName;

    public String mWinPrizeText;
    public String actionTextYes;
    public String actionTextNo;
}
