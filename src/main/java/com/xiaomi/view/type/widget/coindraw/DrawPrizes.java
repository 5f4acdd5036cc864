/*
 * Holds one draw result as parsed by fastjson: each field is filled from the JSON key named in its
 * annotation, such as the won prizes from winprize_list and the points string from points.
 */
package com.xiaomi.view.type.widget.coindraw;

import com.alibaba.fastjson.annotation.JSONField;
import com.xiaomi.view.type.model.LuckyValueInfo;
import com.xiaomi.view.type.model.SinglePrize;

import java.util.ArrayList;

public class DrawPrizes {
    @JSONField(name = "finish")
    public boolean isFinish;
    @JSONField(name = "task_id")
    public String taskId;

    @JSONField(name = "action")
    public PrizeAction action;

    @JSONField(name = "points")
    public String miCredit;

    @JSONField(name = "lucky_info")
    public LuckyValueInfo luckyInfo;

    @JSONField(name = "winprize_list")
    public ArrayList<SinglePrize> winPrizeList;
}
