/*
 * Holds three public strings for a lottery result, with no logic.
 */
package com.xiaomi.view.type.model;

public class LuckyLotteryResult {
    public String title;
    public String activity_code;//活动码
    public String btn_type;
}
