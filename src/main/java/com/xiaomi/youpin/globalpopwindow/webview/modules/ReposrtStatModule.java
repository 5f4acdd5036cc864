/*
 * Forwards statistics events from the page to StatManager, tagging each one with the source "RN"
 * and logging the request JSON. The module registers a single handler, reportStat, and that
 * handler never replies to the page.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BaseBridgeModule;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.statistic.StatManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReposrtStatModule extends BaseBridgeModule {

    private static final String TAG = "ReposrtStatModule";

    public ReposrtStatModule(YouPinBaseWebView youPinBaseWebView) {
        super(youPinBaseWebView);
    }
    @Override
    protected Map<String, BridgeHandler> createBridges() {

        Map<String,BridgeHandler> bridgeHandlerMap = new HashMap<>();
        bridgeHandlerMap.put(BridgeHandlerNames.Report.REPORTSTAT, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                // A null payload is ignored entirely, and nothing is reported for it.
                if(data!=null) {
                    JSONObject jsonObject = (JSONObject)data;
                    try {
                        // All five fields are required, because getString and getJSONObject throw
                        // on a missing key. For example, a payload without idlist reaches the
                        // catch, and the whole event is dropped without being reported.
                        String eventName = jsonObject.getString("eventName");
                        String keyCode = jsonObject.getString("key");
                        String value = jsonObject.getString("value");
                        String idlist = jsonObject.getString("idlist");
                        JSONObject props = jsonObject.getJSONObject("props");
                        StatManager.getInstance().stat(eventName, keyCode, value, idlist, "RN", props);
                        LogUtils.d(TAG,jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return bridgeHandlerMap;
    }
}
