/*
 * Provider whose name makes UnionPayBaseProvider.pay call UPPayAssistEx.startPay.
 */
package com.dorleno.ypdpayunionpay;

import com.dorleno.ypdbase.pay.YPDPayConstant;

public class UnionPayProvider extends UnionPayBaseProvider {

	@Override
	public String name() {
		return YPDPayConstant.PAY_UNION_PAY;
	}

}
