/*
 * Registers the getExperimentsWithParams handler, which reads a string condition field from a JSON
 * payload. The handler never calls the callback, so the page receives no reply.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BaseBridgeModule;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YPHybridABTestModule extends BaseBridgeModule {

    public YPHybridABTestModule(YouPinBaseWebView youPinBaseWebView) {
        super(youPinBaseWebView);
    }

    @Override
    protected Map<String, BridgeHandler> createBridges() {
        Map<String,BridgeHandler> bridgeHandlerMap = new HashMap<>();
        bridgeHandlerMap.put(BridgeHandlerNames.YPABTest.YP_ABTEST, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                // A null payload, a missing condition, or a condition that is not a string is
                // ignored. Exceptions, such as one from a payload that is not a JSONObject, are
                // caught and only printed.
                if (data != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) data;
                        if (jsonObject.has("condition") && jsonObject.get("condition") instanceof String) {
                            jsonObject.getString("condition");

                            //todo 获取实验结果
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return bridgeHandlerMap;
    }

}
