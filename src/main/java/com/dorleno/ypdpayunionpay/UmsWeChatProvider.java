/*
 * Sends a payment request through the UnifyPayPlugin with channel "01" and learns the outcome from
 * a WX_PAY_RESULT broadcast instead of onActivityResult. pay saves the callback and, unless one is
 * already waiting, registers a WXPayReceiver on the application context; that receiver removes
 * itself on its first broadcast, converts the error code and calls the saved callback. clear
 * removes a receiver that never fired and forgets the callback.
 */
package com.dorleno.ypdpayunionpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.dorleno.ypdbase.pay.ICallback;
import com.dorleno.ypdbase.pay.IPayProvider;
import com.dorleno.ypdbase.pay.YPDPayConstant;
import com.dorleno.ypdbase.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class UmsWeChatProvider implements IPayProvider {

	private final String TAG = "UmsWechatProvider";
	/**
	 * Assigned by pay and used by WXPayReceiver; each new pay overwrites it, so a single payment
	 * is followed at a time.
	 */
	private ICallback mCallback;
	/**
	 * Holds the receiver only while it is registered; WXPayReceiver and clear reset it to null so
	 * pay can register again.
	 */
	private WXPayReceiver mWXPayReceiver;
	private WeakReference<Activity> mRef;
	/**
	 * Remembered so clear unregisters from the context the receiver was registered on.
	 */
	private Context mAppContext;

	@Override
	public String name() {
		return YPDPayConstant.PAY_UMS_WECHAT;
	}

	@Override
	public void pay(Activity activity, Map<String, String> params, ICallback callback) {
		if(params == null) {
			if(callback != null) {
				callback.onPayResult(name(), -1, "支付失败");
			}
			return;
		}
		this.mCallback = callback;
		mRef = new WeakReference<Activity>(activity);
		String payData = params.get(YPDPayConstant.KEY_PAY_DATA);
		String payMode = params.get(YPDPayConstant.KEY_PAY_MODE);
		UnifyPayRequest request = new UnifyPayRequest();
		request.payData = payData;
		request.payChannel = "01";

		// Registering only when no receiver is waiting prevents a duplicate registration for
		// WX_PAY_RESULT.
		if(mWXPayReceiver == null){
			mWXPayReceiver = new WXPayReceiver();
			mAppContext = activity.getApplicationContext();
			IntentFilter filter = new IntentFilter("com.xiaomi.smarthome.action.WX_PAY_RESULT");
			// TIRAMISU and newer take the flagged overload; RECEIVER_NOT_EXPORTED accepts only
			// broadcasts sent from inside this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.getApplicationContext().registerReceiver(mWXPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.getApplicationContext().registerReceiver(mWXPayReceiver,filter);
			}
		}

		// The plugin listener is log-only; the outcome reaches the callback through WXPayReceiver.
		UnifyPayPlugin.getInstance(activity).setListener(new UnifyPayListener() {
			@Override
			public void onResult(String s, String s1) {
				Log.i(TAG, "onResult: s:" + s + ", s1:" + s1);
			}
		});
		UnifyPayPlugin.getInstance(activity).sendPayRequest(request);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false: this provider never handles an activity result.
		return false;
	}

	@Override
	public void clear() {
		Activity activity ;
		if (mRef!=null){
			activity = mRef.get();
		}else {
			activity = null;
		}
		// Skipped once the receiver has fired, since it already unregistered itself and nulled the
		// field; a second unregister would throw IllegalArgumentException.
		if(mAppContext!=null&&mWXPayReceiver!=null){
			mAppContext.unregisterReceiver(mWXPayReceiver);
		}
		mWXPayReceiver = null;
		mCallback = null;
	}

	private class WXPayReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.v(TAG,"PayReceiver onReceive.");
			// Self-removal keeps the receiver to a single delivery; clearing the field lets a
			// later pay register anew.
			context.getApplicationContext().unregisterReceiver(this);
			mWXPayReceiver = null;
			if(intent == null || !TextUtils.equals(intent.getAction(), "com.xiaomi.smarthome.action.WX_PAY_RESULT")){
				return;
			}
			// An absent extra defaults to 0 and so reports success with "支付成功". Trace: -2 turns
			// into 1 with "支付取消"; -1 and other codes go out with the broadcast message.
			int errCode = intent.getIntExtra("extra_error_code",0);
			String errMsg = intent.getStringExtra("extra_error_message");
			switch(errCode){
				case 0:
					errMsg = "支付成功";
					break;
				case -1:
					errCode = -1;
					break;
				case -2:
					errCode = 1;
					errMsg = "支付取消";
					break;
			}
			LogUtils.d(TAG,"received pay result,errorCode:"+errCode+",errMsg:"+errMsg);
			if(mCallback != null){
				mCallback.onPayResult(name(), errCode, errMsg);
			}
		}
	}
}
