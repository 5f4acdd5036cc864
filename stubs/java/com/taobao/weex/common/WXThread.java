// Stand-in for the Weex SDK (not served; no Weex engine runs in this app): wraps a runnable so that what it throws is caught.
package com.taobao.weex.common;

import android.util.Log;

public class WXThread {
    public static Runnable secure(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Log.e("WXThread", "runnable failed", e);
                }
            }
        };
    }
}
