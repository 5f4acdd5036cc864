/*
 * Fallback handler for events that have no matching handler. When Log.isDebug() is true it shows a
 * toast naming the unhandled type and name, and otherwise it does nothing. The callback is never
 * invoked.
 */
package com.xiaomi.react.packages.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.ToastUtil;

/**
 * 默认事件处理，调试模式下提示未实现的事件
 *
 */
public class DefaultEventHandler extends ReactBaseEventHandler {

    public DefaultEventHandler(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void handleEvent(String type, String name, final SafeReadableMap params, Callback callback) {
        if (Log.isDebug()) {
            ToastUtil.show("we need to implement " + type + ":" + name);
        }
    }
}
