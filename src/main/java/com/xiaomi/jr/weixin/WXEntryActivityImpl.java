/*
 * Entry activity for callbacks from the opensdk. onCreate passes the launching intent to the
 * shared IWXAPI with this activity as the event handler, then finishes at once. Any onReq or
 * onResp the SDK delivers is routed by its type to the callback registered in WeiXinController.
 */
package com.xiaomi.jr.weixin;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.jr.common.utils.Callback;
import com.xiaomi.jr.common.utils.MifiLog;

public class WXEntryActivityImpl extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MifiLog.d("WXEntryActivity#onCreate");
        WeiXinController.getWXAPI(getApplicationContext()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // A type with no registered handler is dropped without any log.
        Callback<BaseReq> handler = WeiXinController.sWXRequestHandlers.get(baseReq.getType());
        if (handler != null) {
            handler.onResult(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Callback<BaseResp> handler = WeiXinController.sWXResponseHandlers.get(baseResp.getType());
        if (handler != null) {
            handler.onResult(baseResp);
        }
    }
}
