/*
 * Answers page requests for device and session data: network type, init data built from the map
 * and coupon list passed in at construction, and a device-info object. The two constructor values
 * are stored once and read on every getInitData call, so the page sees whatever those collections
 * hold at call time. Replies differ by handler: the network type is sent as a plain value, while
 * the other two are wrapped in WebResponse success or error objects.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

import android.os.Build;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.AppIdManager;
import com.xiaomi.youpin.common.webview.WebResponse;
import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BaseBridgeModule;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;
import com.xiaomi.youpin.globalpopwindow.bean.CouponExpireBean;
import com.xiaomi.youpin.globalpopwindow.utils.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModule extends BaseBridgeModule{
    /**
     * Raw map from the caller. Its entries are copied into the res object, and its pageId entry is
     * also lifted to the top level of the getInitData reply.
     */
    private final Map mDataMap;
    /**
     * The constructor assigns a raw List here unchecked. Each element is cast to CouponExpireBean
     * only when its getters are called in getInitData.
     */
    private final List<CouponExpireBean> mCoupon;

    public DeviceModule(YouPinBaseWebView youPinBaseWebView, Map dataMap, List coupon) {
        super(youPinBaseWebView);

        mDataMap = dataMap;
        mCoupon = coupon;
    }

    @Override
    public Map<String, BridgeHandler> createBridges() {

        Map<String,BridgeHandler> bridges = new HashMap<>();
        bridges.put(BridgeHandlerNames.Device.GETNETWORKTYPE, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                if(getBaseWebView()!=null
                        && getBaseWebView().getContext() != null) {
                    // Passes the NetUtils result straight through, not wrapped in WebResponse. "0"
                    // is sent instead when there is no view or no context.
                    callback.callback(NetUtils.getNetworkState(getBaseWebView().getContext()));
                } else {
                    callback.callback("0");
                }
            }
        });

        // Registered here under the Common name rather than in CommonModule, because this module
        // holds the init map and coupon list.
        bridges.put(BridgeHandlerNames.Common.GETINITDATA,new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject();

                    if(mDataMap != null) {
                        // new JSONObject(map) copies the map's entries. For example, {pageId: p1,
                        // a: 1} gives res {pageId: p1, a: 1} plus a top-level pageId of p1.
                        jsonObject.put("res",new JSONObject(mDataMap));
                    }

                    if(mDataMap != null) {
                        Object page = mDataMap.get("pageId");
                        if(page != null) {
                            jsonObject.put("pageId",page);
                        }

                    }

                    if(mCoupon != null) {
                        JSONArray array = new JSONArray();

                        // Each coupon becomes one object with ten fields. A null list leaves
                        // couponExpireList out of the reply, while an empty list sends an empty
                        // array.
                        for(int i=0;i<mCoupon.size();i++){
                            JSONObject json = new JSONObject();
                            json.put("awardId",mCoupon.get(i).getAwardId());
                            json.put("awardName",mCoupon.get(i).getAwardName());
                            json.put("awardDesc",mCoupon.get(i).getAwardDesc());
                            json.put("couponValue",mCoupon.get(i).getCouponValue());
                            json.put("couponDiscountValue",mCoupon.get(i).getCouponDiscountValue());
                            json.put("couponDiscountType",mCoupon.get(i).getCouponDiscountType());
                            json.put("couponTarget",mCoupon.get(i).getCouponTarget());
                            json.put("awardStartTime",mCoupon.get(i).getAwardStartTime());
                            json.put("awardEndTime",mCoupon.get(i).getAwardEndTime());
                            json.put("awardType",mCoupon.get(i).getAwardType());
                            array.put(json);
                        }

                        jsonObject.put("couponExpireList",array);
                    }

                    // On a JSONException only the stack trace is printed, and no reply reaches the
                    // page.
                    callback.callback(WebResponse.makeSucRes(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bridges.put(BridgeHandlerNames.Device.GETDEVICEINFO, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("version", BridgeHandlerNames.VERSION);
                    jsonObject.put("OsName", "Android");
                    // osVersion is the numeric API level, for example 29, not a release string.
                    jsonObject.put("osVersion", android.os.Build.VERSION.SDK_INT);
                    jsonObject.put("AppKey", "Youpin");
                    jsonObject.put("appVersion", XmPluginHostApi.instance().getAppVersionName());

                    // Build.DEVICE is the device's industrial design name, not its marketing model
                    // name.
                    jsonObject.put("deviceModel",android.os.Build.DEVICE);
                    jsonObject.put("deviceId", AppIdManager.getInstance().getDeviceId());
                    jsonObject.put("imei", XmPluginHostApi.instance().getIMEI());
                    jsonObject.put("userId", XmPluginHostApi.instance().getAccountId());
                    // Width, height and status bar height are added only when a view exists. Width
                    // and height are the view's current size in pixels.
                    if (getBaseWebView() != null) {
                        jsonObject.put("width", getBaseWebView().getWidth());
                        jsonObject.put("height", getBaseWebView().getHeight());
                        jsonObject.put("statusBarHeight", XmPluginHostApi.instance().getStatusHeight(getBaseWebView().getContext()));
                    }
                    callback.callback(WebResponse.makeSucRes(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike getInitData, a JSON failure here sends an error reply carrying the
                    // exception message.
                    callback.callback(WebResponse.makeErrorRes(e.getMessage()));
                }
            }
        });

        return bridges;

    }


}
