/*
 * Receives share results from the WeChat and Weibo SDKs and relays them back into the app. Each
 * arriving intent, whether it creates the activity or comes as a new intent, goes through initData
 * to both SDK singletons held by ShopApp. Those SDKs call back onResp for WeChat or onResponse for
 * Weibo. Each callback reports a type code (1 or 2) and the SDK error code, both as the activity
 * result and as a ShareCallBackEvent on the default EventBus, then finishes.
 */
package com.xiaomi.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.event.ShareCallBackEvent;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IWeiboHandler.Response {
    private IWXAPI api;
    private IWeiboShareAPI weibo;// 新浪
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_entry_activity);
        initData();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come before initData, which reads getIntent; without it the SDKs would
        // be handed the intent that first created the activity again.
        setIntent(intent);
        initData();
    }
    @Override
    protected void onResume() {
        // Resume and pause are reported to ShopApp before the framework's own handling runs.
        ShopApp.instance.activityResumed();
        super.onResume();
    }
    @Override
    protected void onPause() {
        ShopApp.instance.activityPaused();
        super.onPause();
    }

    private void initData(){
        api = ShopApp.getInstanceWXAPI();
        // The same intent is offered to both SDKs, with this activity registered as the handler
        // for either one's callback.
        api.handleIntent(getIntent(), this);

        weibo = ShopApp.getInstanceWEIBO();
        weibo.handleWeiboResponse(getIntent(),this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
    }
    @Override
    public void onResp(BaseResp resp) {
        // share type 1: WeChat
        Intent returnIntent = new Intent();
        returnIntent.putExtra("share_response_type", 1);
        returnIntent.putExtra("share_response_code", resp.errCode);
        setResult(RESULT_OK, returnIntent);
        ShareCallBackEvent event = new ShareCallBackEvent();
        event.type = 1;
        event.code = resp.errCode;
        // The event reaches listeners even when the activity was not started for a result, where
        // the value passed to setResult would go unread.
        EventBus.getDefault().post(event);
        finish();
    }
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // share type 2: Weibo
        Intent returnIntent = new Intent();
        returnIntent.putExtra("share_response_type", 2);
        returnIntent.putExtra("share_response_code", baseResponse.errCode);
        setResult(RESULT_OK, returnIntent);
        ShareCallBackEvent event = new ShareCallBackEvent();
        event.type = 2;
        event.code = baseResponse.errCode;
        EventBus.getDefault().post(event);
        finish();
    }
}
