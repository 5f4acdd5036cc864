/* Stand-in for the Weibo 3.x share SDK (no registry serves it): a request's transaction id. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
