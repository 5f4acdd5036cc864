/*
 * Three strings for a lottery reply: title, button type, activity code.
 */
package com.xiaomi.view.type2.model;

public class LuckyLotteryResult {
    public String title;
    public String btn_type;
    public String activity_code;
}
