/*
 * Registers three page-callable handlers on the web view. The first reports, for each requested JS
 * API name, whether the web view supports it. The second opens a URL through the host API and can
 * close the current web view first. The third only closes the web view. Each handler reaches the
 * view through getBaseWebView and skips the view work when that returns null.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.webview.WebResponse;
import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BaseBridgeModule;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonModule extends BaseBridgeModule {

    public CommonModule(YouPinBaseWebView webView) {
        super(webView);
    }

    @Override
    public Map<String, BridgeHandler> createBridges() {

        Map<String,BridgeHandler> bridges = new HashMap<>();
        bridges.put(BridgeHandlerNames.Common.JSAPIHANDLER, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                try {
                    // Expects data to be a JSONObject holding a jsApiList array. A missing array
                    // makes length() throw, and a payload that is not a JSONObject throws on the
                    // cast; both land in the catch, which sends an empty success list.
                    JSONArray jsApiList1 = ((JSONObject) data).optJSONArray("jsApiList");
                    JSONArray jsApiList2 = new JSONArray();
                    String[] list = new String[jsApiList1.length()];
                    for (int i = 0; i < list.length; i++) {
                        list[i] = jsApiList1.optString(i);
                    }
                    if (getBaseWebView() != null) {
                        // Builds one single-key object per name. For example, ["showToast","foo"]
                        // becomes [{"showToast":true},{"foo":false}] when the view reports only
                        // showToast as present. With no view, the reply is an empty array.
                        for (String e : list) {
                            JSONObject obj = new JSONObject();
                            obj.put(e, getBaseWebView().hasJsApi(e));
                            jsApiList2.put(obj);
                        }
                    }
                    callback.callback(WebResponse.makeSucRes(jsApiList2));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.callback(WebResponse.makeSucRes(new JSONArray()));
                }

            }
        });

        bridges.put(BridgeHandlerNames.Common.OPENPAGE, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                JSONObject obj = (JSONObject) data;
                try {
                    // Only a real Boolean true closes the view; the string "true" or a number is
                    // ignored. Closing happens before the URL is opened.
                    Object isClose = obj.opt(BridgeHandlerNames.Common.CLOSEWEBVIEW);
                    if(isClose instanceof Boolean && (Boolean)isClose) {
                        if(getBaseWebView()!=null) {
                            getBaseWebView().closeWebView();
                        }
                    }
                    // getString throws when url is missing, and the catch then drops the request.
                    // No reply is sent through the callback on either path.
                    XmPluginHostApi.instance().openUrl(obj.getString("url"));
                } catch (JSONException e) {
                }
            }
        });

        bridges.put(BridgeHandlerNames.Common.CLOSEWEBVIEW, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                if(getBaseWebView()!=null) {
                    getBaseWebView().closeWebView();
                }
            }
        });

        return bridges;
    }
}
