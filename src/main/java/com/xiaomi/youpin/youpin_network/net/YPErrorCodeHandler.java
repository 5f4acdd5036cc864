/*
 * Shows a toast with the error's detail text for code 418 errors, through one lazily created
 * instance. A toast is skipped if it comes less than 3500 ms after the last one shown.
 */
package com.xiaomi.youpin.youpin_network.net;

import android.text.TextUtils;

import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.network.bean.NetError;
import com.dorleno.toast.YPDToast;

public class YPErrorCodeHandler {

    /**
     * Time in ms of the last toast shown. It starts at 0, so the first 418 error with detail text
     * is shown.
     */
    private long lastrequetTime;

    private YPErrorCodeHandler() {
    }


    private static class InnerHolder {
        private static final YPErrorCodeHandler instance = new YPErrorCodeHandler();
    }


    public static YPErrorCodeHandler getInstance() {
        return InnerHolder.instance;
    }

    public void deal(NetError error) {
        // Errors without detail text are ignored for every code and do not reset the throttle.
        if (error == null || TextUtils.isEmpty(error.getDetail())) {
            return;
        }

        if (error.getCode() == 418) {
            long current = System.currentTimeMillis();
            // Throttle repeated toasts within 3.5 seconds
            if (current - lastrequetTime < 3500.0) {
                return;
            }
            lastrequetTime = current;
            YPDToast.getInstance().toast(BaseCommonHelper.getAppContext(), error.getDetail());
        }
    }
}
