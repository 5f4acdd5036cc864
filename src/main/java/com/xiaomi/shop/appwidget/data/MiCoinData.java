/*
 * Carries the unit text and number text shown for a coin amount.
 */
package com.xiaomi.shop.appwidget.data;

public class MiCoinData {

    public String unitText;
    public String numberText;
}
