/*
 * Plain field holder for one bridge message and its payloads.
 */
package com.xiaomi.youpin.common.webview;

public class YouPinWebMessage {

    public String callbackId;
    public String responseId;
    public String handlerName;
    public Object data;
    public Object responseData;

}
