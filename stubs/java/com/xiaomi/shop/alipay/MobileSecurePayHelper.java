// Stand-in for the Alipay secure-pay client helper the payment screen uses (outside code, not in
// the tree): tells whether the Alipay client is installed. No client is installed on this host.
package com.xiaomi.shop.alipay;

import android.content.Context;

public class MobileSecurePayHelper {
    public MobileSecurePayHelper(Context context) {
    }

    public boolean detectMobile_sp() {
        return false;
    }
}
