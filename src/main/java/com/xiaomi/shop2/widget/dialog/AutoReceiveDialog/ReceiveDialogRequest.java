/*
 * Sends a request to receive a bottom floating layer award and shows the result in a
 * GlobalReceiveDialog. getReceiveInfo builds the JSON body and queues the request. On success, the
 * parsed AwardListBean goes to showReceiveDialog, which opens the dialog on the app's top
 * activity. On error, a common error toast is shown. One shared instance is reached through
 * getInstance.
 */
package com.xiaomi.shop2.widget.dialog.AutoReceiveDialog;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.MiOneRequest;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.dorleno.ypdbase.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveDialogRequest {

    /**
     * Created lazily under a class lock by getInstance; the private constructor keeps other code
     * from making more.
     */
    private static ReceiveDialogRequest INSTANCE;
    private String TAG = "CouponDialogRequest";

    private ReceiveDialogRequest(){

    }

    public static ReceiveDialogRequest getInstance(){
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both passed it from creating two instances.
        if(INSTANCE == null){
            synchronized (ReceiveDialogRequest.class){
                if(INSTANCE == null){
                    INSTANCE = new ReceiveDialogRequest();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 领取底部浮层奖励并展示结果弹窗
     * @param receiveId 领取id
     */
    public void getReceiveInfo(String receiveId){
        LogUtils.d(TAG,"getBottomFloatInfo");
        // The body is a two-element array with an empty object first and the receive id second;
        // for example, receiveId "r1" gives [{},{"receiveId":"r1"}].
        JSONArray arr = new JSONArray();
        JSONObject firstObj = new JSONObject();
        JSONObject secondObj = new JSONObject();
        try {
            secondObj.put("receiveId",receiveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        arr.put(firstObj);
        arr.put(secondObj);
        MiOneRequest request = MiOneRequest.builder().setMiOneRequestJson(arr.toString())
                .setUrl(HostManager.getMioneHost() + HostManager.HOME_HTTP +
                        "/mtop/navi/ams/homePage/bottomFloatLayer/receive")
                .setClass(AwardListBean.class)
                .setShouldCache(false)
                .setListner(new Response.SimpleListener<AwardListBean>() {
                    // The parsed bean is passed on unchecked; bindData and the adapter both
                    // tolerate a null bean.
                    @Override
                    public void onSuccess(AwardListBean awardListBean, boolean isCache) {
                        super.onSuccess(awardListBean, isCache);
                        LogUtils.d(TAG,"getReceiveInfo onSuccess");
                        showReceiveDialog(awardListBean);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        ShopApiError.toastCommonError(error);
                        LogUtils.d(TAG,"getReceiveInfo onError");
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    private void showReceiveDialog(AwardListBean listBean){
        Activity activity = ShopApp.instance.getTopActivityWithAll();
        LogUtils.d(TAG,"activity === "+activity);
        // No dialog is shown when there is no top activity, or when it is finishing or destroyed,
        // since a dialog needs a live window; the award result is then dropped without notice.
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            LogUtils.d(TAG,"GlobalCouponPop");
            GlobalReceiveDialog GlobalReceiveDialog = new GlobalReceiveDialog(activity);
            GlobalReceiveDialog.bindData(listBean);
            GlobalReceiveDialog.show();
        }
    }

}
