/*
 * Mutable holder for an error code, an error string and an extra message.
 */
package com.xiaomi.shop2.event;

public class WXMiniProgramCallBackEvent {
    public int errCode;
    public String errStr;
    public String extMsg;

}
