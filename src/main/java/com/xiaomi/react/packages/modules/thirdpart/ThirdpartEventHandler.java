/*
 * Receives calls from JavaScript for this module and posts the handling to the UI thread. There,
 * only the method name "mifiOpen" is acted on: it opens the page at the "url" parameter through
 * JrManager in the current activity.
 */
package com.xiaomi.react.packages.modules.thirdpart;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.JrManager;

public class ThirdpartEventHandler extends ReactBaseEventHandler {
    public ThirdpartEventHandler(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void handleEvent(String moduleName, String methodName, SafeReadableMap jsModuleParams, Callback callback) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if ("mifiOpen".equals(methodName)) {
                    String url = jsModuleParams.getString("url");
                    // Both checks run when the runnable executes on the UI thread. A call with an
                    // empty or missing url, or made while no activity is current, is dropped
                    // silently. The callback is never invoked here.
                    if (getCurrentActivity() != null && !TextUtils.isEmpty(url)) {
                        JrManager.getInstance().openPage(getCurrentActivity(), url);
                    }
                }
            }
        });
    }
}
