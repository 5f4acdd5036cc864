/*
 * A fastjson-mapped draw result: a next-draw flag, plus the prize image and the prize name.
 */
package com.xiaomi.view.type.model.k40;

import com.alibaba.fastjson.annotation.JSONField;

public class DrawInfo {
    @JSONField(name = "next_draw")
    public boolean mNextDraw;
    @JSONField(name = "prize_img")
    public String mPrizeImg;
    @JSONField(name = "prize_name")
    public String mPrizeName;
}
