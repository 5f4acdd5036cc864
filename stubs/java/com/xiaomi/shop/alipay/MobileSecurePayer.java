// Stand-in for the Alipay secure-pay client call (outside code, not in the tree): every payment
// answers unpaid (resultStatus {6001}, the user left the payment).
package com.xiaomi.shop.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {
    public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        Message msg = callback.obtainMessage(what,
                "resultStatus={6001};memo={payment not completed};result={success=\"false\"}");
        callback.sendMessage(msg);
        return true;
    }
}
