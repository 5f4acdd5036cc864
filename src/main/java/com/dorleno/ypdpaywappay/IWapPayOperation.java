package com.dorleno.ypdpaywappay;

import android.content.Context;

public interface IWapPayOperation {
    /**
     * 拉起指定的第三方app去进行支付
     *
     * @param activity
     * @param payStr   支付字符串
     */
    void wapPay(Context activity, String payStr);
}
