/* Stand-in for the Weibo 3.x share SDK (no registry serves it): the callbacks of a share. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
