/*
 * A WebView subclass used by YouPinWebViewManager for popup pages, which wires the JavaScript
 * bridge modules when it initialises. initBridgeHandler registers seven modules through the shared
 * BridgeModuleManager and gives DeviceModule the saved popup and coupon data. It then applies the
 * host's user agent string.
 */
package com.xiaomi.youpin.globalpopwindow.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.webview.YouPinBaseWebView;
import com.xiaomi.youpin.common.webview.bridge.BridgeModuleManager;
import com.xiaomi.youpin.globalpopwindow.webview.modules.CommonModule;
import com.xiaomi.youpin.globalpopwindow.webview.modules.DeviceModule;
import com.xiaomi.youpin.globalpopwindow.webview.modules.LoginModule;
import com.xiaomi.youpin.globalpopwindow.webview.modules.ReposrtStatModule;
import com.xiaomi.youpin.globalpopwindow.webview.modules.UIModule;
import com.xiaomi.youpin.globalpopwindow.webview.modules.VerifyModule;
import com.xiaomi.youpin.globalpopwindow.webview.modules.YPHybridABTestModule;

public class YouPinWebview extends YouPinBaseWebView {

    public YouPinWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouPinWebview(Context context) {
        super(context);
    }

    @Override
    protected void initBridgeHandler() {
        // DeviceModule receives whatever popup data was saved before this method runs, so
        // savePopUpData has to happen first, as the manager does before createWebView.
        registerHandlers(BridgeModuleManager
                .getInstance()
                .register(new CommonModule(this))
                .register(new DeviceModule(this, BridgeModuleManager.getInstance().getPopUpData(), BridgeModuleManager.getInstance().getCouponData()))
                .register(new LoginModule(this))
                .register(new UIModule(this))
                .register(new ReposrtStatModule(this))
                .register(new VerifyModule(this))
                .register(new YPHybridABTestModule(this))
                .create());

        getSettings().setUserAgentString(XmPluginHostApi.instance().getUserAgent());
    }

}
