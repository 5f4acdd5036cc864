/*
 * Shared logic for UnionPayProvider and NorlaTixProvider. pay starts the UnionPay SDK as a plain
 * payment or, for the SE provider, as an SE payment, and onActivityResult turns the SDK's
 * "pay_result" extra into 0, 1 or -1 for the callback. isNorlaTixSupported queries the device's SE
 * pay info and caches seName and seType in static fields, and pay later passes that cached type to
 * startSEPay, so the query has to complete before an SE payment can use a real type.
 */
package com.dorleno.ypdpayunionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdbase.utils.LogUtils;

import java.util.Map;

abstract class UnionPayBaseProvider implements IPayProvider {

	private static final String TAG = "UnionPayBaseProvider";

	private static final String PAY_RESULT_SUCCESS = "success";
	private static final String PAY_RESULT_FAILED = "fail";
	private static final String PAY_RESULT_CANCEL = "cancel";
	/**
	 * SE type value that isNorlaTixSupported treats as supported.
	 */
	private static final String SE_TYPE_MI_PAY = "25";

	private ICallback callback;

	/**
	 * Static, so one query result serves every instance; an empty sSeType means nothing is cached
	 * yet.
	 */
	private static String sSeType, sSeName;

	public static void isNorlaTixSupported(final Context context, final IUnionpayCallback unionpayCallback) {
		// The SDK is queried only while no SE type is cached; after that, calls answer at once
		// from the cache.
		if (TextUtils.isEmpty(sSeType)) {
			try {
				UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {

					@Override
					public void onResult(String seName, String seType, int seStatus, Bundle bundle) {
						LogUtils.d(TAG, "getSEPayInfo: onResult---seName=" + seName + "--seType" + seType);
						sSeName = seName;
						sSeType = seType;

						if (unionpayCallback != null) {
							unionpayCallback.onInfoLoaded(TextUtils.equals(sSeType, SE_TYPE_MI_PAY));
						}
					}

					@Override
					public void onError(String seName, String seType, String errorCode, String errorDesc) {
						LogUtils.d(TAG, "getSEPayInfo: onError---seName=" + seName + "--seType" + seType);
						LogUtils.d(TAG, "getSEPayInfo: onError---errorCode=" + errorCode + "--errorDesc" + errorDesc);
						if (unionpayCallback != null) {
							try{
								// An error still counts as supported when the SE type equals
								// SE_TYPE_MI_PAY and the error code is "02", and only then are the
								// values cached; otherwise false is reported and the cache stays
								// as it was.
								if (!TextUtils.isEmpty(seType) && seType.equals(SE_TYPE_MI_PAY) && !TextUtils.isEmpty(errorCode) && errorCode.equals("02")) {
									sSeName = seName;
									sSeType = seType;
									unionpayCallback.onInfoLoaded(true);
									return;
								}
							}catch (Exception e){
								e.printStackTrace();
							}

							unionpayCallback.onInfoLoaded(false);
						}
					}
				});
				// The answer is left to the asynchronous callback; control falls through to the
				// cached answer only when getSEPayInfo throws.
				return;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.postCatchedException(e);
			}
		}
		if (unionpayCallback != null) {
			// True only when the cached sSeType equals SE_TYPE_MI_PAY, so false while nothing is
			// cached.
			unionpayCallback.onInfoLoaded(TextUtils.equals(sSeType, SE_TYPE_MI_PAY));
		}
	}

	@Override
	public void pay(Activity activity, Map<String, String> params, ICallback callback) {
		if(params == null) {
			if(callback != null) {
				callback.onPayResult(name(), -1, "支付失败");
			}
			return;
		}

		String payData = params.get(YPDPayConstant.KEY_PAY_DATA);
		this.callback = callback;
		// An empty or missing payData reports failure at once and never reaches the SDK.
		if (TextUtils.isEmpty(payData)){
			if (callback != null) {
				callback.onPayResult(name(), -1, "支付失败");
			}
			return;
		}
		// A name matching neither constant starts nothing.
		if (YPDPayConstant.PAY_UNION_PAY.equals(name())) {
			UPPayAssistEx.startPay(activity, null, null, payData, "00");
		} else if (YPDPayConstant.PAY_MI_PAY.equals(name())) {
			// sSeType is whatever isNorlaTixSupported last cached, and null until it stores a
			// value.
			UPPayAssistEx.startSEPay(activity, null, null, payData, "00", sSeType);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d(TAG, "pay result " + data);
		String result = PAY_RESULT_FAILED;
		if (data != null && data.getExtras() != null) {
			// Missing data keeps "fail", and Bundle.getString yields null for an absent key; both
			// fall to the failure branch.
			result = data.getExtras().getString("pay_result");
		}
		int payResult;
		String errorMsg;
		// Trace: "cancel" gives 1 with "支付取消", "success" gives 0 with "支付成功", anything else -1
		// with "支付失败".
		if (PAY_RESULT_CANCEL.equals(result)) {
			payResult = 1;
			errorMsg = "支付取消";
		} else if (PAY_RESULT_SUCCESS.equals(result)) {
			payResult = 0;
			errorMsg = "支付成功";
		} else {
			payResult = -1;
			errorMsg = "支付失败";
		}
		// Returns true only when a callback was waiting; it is not cleared here and stays until
		// clear or the next pay.
		if (this.callback != null) {
			this.callback.onPayResult(name(), payResult, errorMsg);
			return true;
		}
		return false;
	}

	@Override
	public void clear() {
		this.callback = null;
	}
}
