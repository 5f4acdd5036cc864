/* Stand-in for the Weibo 3.x share SDK (no registry serves it): a share's outcome (0 = done). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
