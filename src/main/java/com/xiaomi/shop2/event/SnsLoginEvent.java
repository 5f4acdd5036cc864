/*
 * Mutable callback result with an error code, a code string and a state string. Its type is
 * matched against WXRESPONSE_TYPE (1) or WBRESPONSE_TYPE (2). There is no constructor, so senders
 * assign fields directly.
 */
package com.xiaomi.shop2.event;

public class SnsLoginEvent {

    public final static int WXRESPONSE_TYPE = 1;
    public final static int WBRESPONSE_TYPE = 2;

    public int errCode;
    public String code;
    public int type;
    public String state;

    @Override
    public String toString() {
        return "ShareCallBackEvent{" +
                "type=" + errCode +
                ", code=" + code +
                '}';
    }
}
