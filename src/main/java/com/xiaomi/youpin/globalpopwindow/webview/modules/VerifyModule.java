/*
 * Passes a card-and-face verification request from the page to VerifyUtils, reducing the payload
 * to a single integer type. The page callback is handed through unchanged, so VerifyUtils decides
 * how and when the page gets its answer.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BaseBridgeModule;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;
import com.xiaomi.youpin.globalpopwindow.utils.VerifyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyModule extends BaseBridgeModule {

    public VerifyModule(YouPinBaseWebView youPinBaseWebView) {
        super(youPinBaseWebView);
    }

    @Override
    public Map<String, BridgeHandler> createBridges() {

        Map<String,BridgeHandler> bridgeHandlerMap = new HashMap<>();
        bridgeHandlerMap.put(BridgeHandlerNames.Verify.CARD_FACE_VERIFY, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                HashMap<String, Object> params = new HashMap<>();
                // type defaults to 0 and is replaced only when the payload holds an Integer under
                // type. For example, {"type":2} gives 2, while {"type":"2"} or {"type":2.0} keep
                // 0.
                int type = 0;
                if (data != null) {
                    try {
                        JSONObject json = (JSONObject) data;
                        if (json.has("type") && json.get("type") instanceof Integer) {
                            type = json.getInt("type");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                params.put("type", type);
                VerifyUtils.CardFaceVerify(params, callback);
            }
        });
        return bridgeHandlerMap;
    }

}
