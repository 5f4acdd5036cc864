/*
 * Callback for UnionPayBaseProvider.isNorlaTixSupported; supported is true when the queried SE
 * type matches SE_TYPE_MI_PAY.
 */
package com.dorleno.ypdpayunionpay;

public interface IUnionpayCallback {
    void onInfoLoaded(boolean supported);
}
