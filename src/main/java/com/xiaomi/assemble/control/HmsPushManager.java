/*
 * Obtains a Huawei HMS push token on a background thread and hands it to HWPushHelper for upload,
 * retrying failed requests with growing delays on a main-thread handler. newInstance returns a
 * shared instance. register resets the retry count and either reuses the token cached in sToken or
 * fetches a new one. A failed fetch reports its status code and marks the helper as needing a
 * connection. Unless the code is ERROR_CLIENT_API_INVALID or there is no network, it then
 * schedules up to three more tries. unregister drops every pending handler task and clears the
 * need-connect flag.
 */
package com.xiaomi.assemble.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.xiaomi.mipush.sdk.AbstractPushManager;
import com.xiaomi.mipush.sdk.HWPushHelper;

import java.lang.ref.WeakReference;

public class HmsPushManager implements AbstractPushManager{

	private static final String TAG = "ASSEMBLE_PUSH-hpm";

	private static final String HMS_GET_TOKEN_ERROR = "HmsGetTokenError";

	private static final int HMS_VERSION = 30000000;

	private static final int TIMEOUT_CACHE_REGISTER = 10 * 1000;

	private static final int RETRY_INTERVAL = 2000;
	private static final int MAX_RETRY_COUNT = 3;

	// 连接失败后每次重试的延时
	private static final int[] RETRY_DELAY = {RETRY_INTERVAL, 2 * RETRY_INTERVAL, 4 * RETRY_INTERVAL};

	// Hms connect error
	private static final int ERROR_CLIENT_API_INVALID = 907135003;

	private Context mContext;

	private static volatile HmsPushManager sInstance;

	private static Handler sHandler = new Handler(Looper.getMainLooper());

	private static volatile String sToken;

	private Runnable mCacheRegister;

	private WeakReference<Activity> mRefActivity;

	private int mRetryCount;

	private HmsPushManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 获取HmsPushManager实例
	 *
	 * @param context 应用的上下文
	 * @return HmsPushManager对象
	 */
	public static HmsPushManager newInstance(Context context) {
		// The instance keeps the application context of the first caller; contexts passed in later
		// calls are ignored.
		if (sInstance == null) {
			synchronized (HmsPushManager.class) {
				sInstance = new HmsPushManager(context);
			}
		}
		return sInstance;
	}

	@Override
	public void register() {
		Log.i(TAG, "register version: " + HMS_VERSION);
		// An empty configured app id stops registration before any token request is made.
		if (TextUtils.isEmpty(HmsPushConfig.HMS_APP_ID)) {
			Log.w(TAG, "Fail: not config hms app id.");
			return;
		}

		mRetryCount = 0;
		doRegister();
	}

	private void doRegister() {
		// A token cached by an earlier uploadTokenIfNeed call skips the HMS request.
		if (TextUtils.isEmpty(sToken)) {
			getToken();
		} else {
			uploadTokenIfNeed(mContext, sToken);
		}
	}

	private Context getHmsContext() {
		// A still-alive activity is preferred as the HMS context; otherwise the application
		// context is used.
		if(mRefActivity != null && mRefActivity.get() != null) {
			return mRefActivity.get();
		}
		return mContext;
	}

	private void getToken() {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.i(TAG, "Hms get token call");
					String token = HmsInstanceId.getInstance(getHmsContext()).getToken(HmsPushConfig.HMS_APP_ID, "HCM");
					Log.i(TAG, "Hms get token call success! " + token);
					if (!TextUtils.isEmpty(token)) {
						uploadTokenIfNeed(mContext, token);
					}
				} catch (ApiException e) {
					Log.w(TAG, "getToken failed.", e);
					int errorCode = e.getStatusCode();
					HWPushHelper.reportError(HMS_GET_TOKEN_ERROR, errorCode);
					HWPushHelper.setNeedConnect(true);
					if (errorCode != ERROR_CLIENT_API_INVALID && HWPushHelper.hasNetwork(mContext)) {
						// mRetryCount is passed and then incremented, so the three retries use
						// indexes 0, 1 and 2, with delays of 2000, 4000 and 8000 ms. A fourth
						// failure only logs.
						if (mRetryCount < 3) {
							retryConnect(mRetryCount++);
						} else {
							Log.i(TAG, "Hms connect fail, but retry too many times, stop retry");
						}
					}
				}
			}
		}.start();
	}


	@Override
	public void unregister() {
		Log.i(TAG, "unregister");
		// Passing null removes every callback and message on the shared main-thread handler,
		// including pending token retries and queued uploads.
		sHandler.removeCallbacksAndMessages(null);
		HWPushHelper.setNeedConnect(false);
	}

	private void retryConnect(final int retryIndex) {
		long delay = getDelay(retryIndex);
		Log.i(TAG, "Hms connect fail, retryIndex: " + retryIndex + " delay:" + delay);
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getToken();
			}
		}, delay);
	}

	/*
	 * return retry delay time
	 */
	private long getDelay(int retryIndex) {
		// Indexes past the end of the table reuse the last delay; for example, index 5 gives 8000
		// ms.
		if (retryIndex < RETRY_DELAY.length) {
			return RETRY_DELAY[retryIndex];
		}

		return RETRY_DELAY[RETRY_DELAY.length - 1];
	}


	static void initActivity(Activity activity) {
		Log.w(TAG, "init activity forbidden, because ALLOW_UPDATE_DIALOG is false.");
	}

	static void uploadTokenIfNeed(final Context context, final String token) {
		// Once the helper reports the token as synced, the new token is neither cached nor
		// uploaded.
		if (HWPushHelper.isHmsTokenSynced(context)) {
			Log.w(TAG, "upload token forbidden, because it is synced.");
		} else {
			sToken = token;
			HWPushHelper.setNeedConnect(false);
			// When called off the main thread, as from getToken's worker thread, the upload is
			// posted to the main looper; on the main thread it runs directly.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						HWPushHelper.uploadToken(context, token);
					}
				});
			} else {
				HWPushHelper.uploadToken(context, token);
			}
		}
	}

	/**
	 * Only the first call to run reaches runJob; later calls find hasRun set and do nothing.
	 */
	abstract static class OnceRunnable implements Runnable {
		boolean hasRun;

		@Override
		public void run() {
			if (!hasRun) {
				hasRun = true;
				runJob();
			}
		}

		abstract void runJob();
	}
}
