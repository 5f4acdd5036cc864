/*
 * Result of opening a packet: whether a prize was won, its type code and its name.
 */
package com.xiaomi.shop.redpacket;

public class OpenRedResult {

    public boolean has_prize;
    public int prize_type;
    public String prize_name;

    public static final int PRIZE_TYPE_F = 2;
    public static final int PRIZE_TYPE_BUY_CHANCE = 11;
}
