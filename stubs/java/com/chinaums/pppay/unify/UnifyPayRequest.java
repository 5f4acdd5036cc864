// Stand-in for the chinaums UnifyPay plug-in's request (the SDK is not served).
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
