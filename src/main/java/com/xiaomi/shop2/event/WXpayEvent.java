/*
 * Holds a payment kind and result code, both ints that start at 0; toString gives text such as
 * WxPayEvent{type=1, code=0}.
 */
package com.xiaomi.shop2.event;

public class WXpayEvent
{
    
	// 支付种类
	public int type;

    // 支付结果
    public int code;

    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("WxPayEvent{type=");
        b.append(type).append(", code=").append(code).append("}");
        return b.toString();
    }
}
