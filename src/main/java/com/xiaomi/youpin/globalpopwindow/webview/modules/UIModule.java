/*
 * Provides two UI actions to the page: a short toast with the given text, and opening the system
 * app-details settings screen for this app's own package. Neither handler sends a reply through
 * the callback.
 */
package com.xiaomi.youpin.globalpopwindow.webview.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BaseBridgeModule;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UIModule extends BaseBridgeModule {

    public UIModule(YouPinBaseWebView youPinBaseWebView) {
        super(youPinBaseWebView);
    }

    @Override
    public Map<String, BridgeHandler> createBridges() {

        Map<String,BridgeHandler> bridges = new HashMap<>();
        bridges.put(BridgeHandlerNames.UI.SHOWTOAST, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                JSONObject obj = (JSONObject) data;
                // optString returns an empty string when text is missing, so an empty toast is
                // still shown. The payload must be a JSONObject for the cast above to succeed.
                String text = obj.optString("text");
                Toast.makeText(BaseCommonHelper.getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
        bridges.put(BridgeHandlerNames.UI.OPENSYSAPPSETTING, new BridgeHandler() {
            @Override
            public void request(Object data, BridgeResponseCallback callback) {
                if(getBaseWebView()==null) {
                    return;
                }
                Context context = getBaseWebView().getContext();
                Intent mIntent;
                mIntent = new Intent();
                // NEW_TASK allows the activity to start even when the view's context is not an
                // Activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A package: URI selects which app's details screen opens; here it is the host
                // app's own package.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                mIntent.setData(uri);
                context.startActivity(mIntent);
            }
        });
        return bridges;
    }

}
