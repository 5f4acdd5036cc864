/*
 * Receives registration ids delivered by the vivo push SDK, logs each one, and passes any
 * non-empty id to FTOSPushHelper.uploadToken.
 */
package com.xiaomi.assemble.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.FTOSPushHelper;

public class FTOSPushMessageReceiver extends OpenClientPushMessageReceiver {

	public static final String TAG = "ASSEMBLE_PUSH-fpmr";

	@Override
	public void onReceiveRegId(Context context, String regId) {
		Log.i(TAG, "onReceiveRegId regId = " + regId);
		if (!TextUtils.isEmpty(regId)) {
			FTOSPushHelper.uploadToken(context, regId);
		}
	}
}
