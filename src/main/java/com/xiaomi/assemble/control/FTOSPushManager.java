/*
 * Connects the app to the vivo PushClient to register and unregister, and passes the resulting
 * registration id to FTOSPushHelper.uploadToken. The constructor initializes the client and builds
 * a bind listener and an unbind listener. register and unregister first check isSupportPush, then
 * turn push on or off. The bind listener's state code decides what happens next: 0 stops retries
 * and uploads the id, while 102, 1003, 1005 and 10000 lead to retryRegister. retryRegister either
 * queues another register call on a lazily built RetryWorker or, with no network, marks
 * FTOSPushHelper as needing registration.
 */
package com.xiaomi.assemble.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.AbstractPushManager;
import com.xiaomi.mipush.sdk.Constants;
import com.xiaomi.mipush.sdk.FTOSPushHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FTOSPushManager implements AbstractPushManager {

	private static final String TAG = "ASSEMBLE_PUSH-fpm";

	private Context mContext;

	private FTPSPushActionListener mFTOSPushBindListener;

	private FTPSPushActionListener mFTOSPushUnBindListener;

	private RetryWorker mRetryWorker = null;

	private FTOSPushManager(Context context) {
		mContext = context;
		PushClient pushClient = PushClient.getInstance(mContext.getApplicationContext());
		pushClient.initialize();
		// Both listeners reach the manager through a WeakReference. Only the bind listener acts
		// on state changes; the unbind listener only logs them.
		mFTOSPushBindListener = new FTPSPushActionListener(new WeakReference<FTOSPushManager>
				(this), "bind");
		mFTOSPushUnBindListener = new FTPSPushActionListener(new WeakReference<FTOSPushManager>
				(this), "unbind");
	}

	/**
	 * 获取FTOSPushManager实例
	 *
	 * @param context 应用的上下文
	 * @return FTOSPushManager对象
	 */
	public static FTOSPushManager newInstance(Context context) {
		// Each call builds a new manager, which runs PushClient.initialize again and creates new
		// listeners; no instance is cached.
		return new FTOSPushManager(context);
	}

	@Override
	public void register() {
		if (!isSupportPush(mContext)) {
			Log.w(TAG, "Assemble vivo push register failed. cause system not support");
			return;
		}
		Log.i(TAG, "Assemble vivo push register");
		// The result arrives later in the bind listener's onStateChanged, not as a return value
		// here.
		PushClient.getInstance(mContext.getApplicationContext()).turnOnPush(mFTOSPushBindListener);
	}

	@Override
	public void unregister() {
		if (!isSupportPush(mContext)) {
			Log.w(TAG, "Assemble vivo push unregister failed. cause system not support");
			return;
		}
		PushClient.getInstance(mContext.getApplicationContext()).turnOffPush(mFTOSPushUnBindListener);
	}

	/**
	 * 检查是否支持PUSH推送功能
	 *
	 * @param context 应用的上下文
	 * @return 是否支持vivo推送
	 */
	public static boolean isSupportPush(Context context) {
		return PushClient.getInstance(context.getApplicationContext()).isSupport();
	}

	private void retryRegister(final Context context){

		if(!isSupportPush(mContext)) {
			Log.w(TAG, "Assemble vivo push failed. cause system not support");
			return;
		}

		// With a network, an attempt is queued on the worker; without one, only the helper's
		// need-register flag is set and nothing is queued.
		if (FTOSPushHelper.hasNetwork(context)) {
			// The worker is created once and then reused, so its attempt count carries across
			// failures until stopRetry resets it. Its delays come from
			// Constants.ASSEMBLE_PUSH_RETRY_DELAY, and the length of that table caps the number of
			// attempts.
			if (mRetryWorker == null) {
				mRetryWorker = new RetryWorker(Constants.ASSEMBLE_PUSH_RETRY_DELAY, new Runnable() {
					@Override
					public void run() {
						register();
					}
				});
			}
			mRetryWorker.retry();
		} else {
			FTOSPushHelper.setNeedRegister(true);
		}

	}

	private void registerSuccess(){
		// Stopping first means an attempt still sleeping in the worker is skipped when it wakes,
		// and the need-register flag is cleared before the upload.
		stopRetry();

		PushClient pushClient = PushClient.getInstance(mContext);
		String regId = pushClient.getRegId();
		Log.i(TAG, " onReceiveRegId regId = " + regId);

		// A null or empty id is logged but not uploaded.
		if (!TextUtils.isEmpty(regId)) {
			FTOSPushHelper.uploadToken(mContext, regId);
		}

	}

	private void stopRetry(){
		if(mRetryWorker != null){
			mRetryWorker.stopRetry();
		}
		FTOSPushHelper.setNeedRegister(false);
	}

	/**
	 * 线程池方式轮循延时重试线程
	 */
	private static class RetryWorker{

		private Executor mExecutor;
		private int[] mIntervals;
		private int mMaxRetryCount;
		private Runnable mDoTryRunnable;
		private volatile boolean mStopFlag = false;
		private int mCurrentCount = 0;

		private RetryWorker(int[] intervals, Runnable retryRunnable){

			// An empty table would allow no attempts, so it is rejected; the table's length
			// becomes the attempt limit.
			if(intervals == null || intervals.length <= 0){
				throw new IllegalArgumentException("参数传入出错！");
			}

			mMaxRetryCount = intervals.length;
			mIntervals = intervals;
			mDoTryRunnable = retryRunnable;
			// Core size 0, at most one thread and an unbounded queue: queued attempts run one at a
			// time, in order, and the thread ends when the queue is idle.
			mExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		/**
		 * 开启重试线程
		 */
		private void retry(){

			// Calling retry clears any earlier stop, so a stopped worker can run again. The count
			// here only decides whether to queue; the task checks it again when it runs.
			mStopFlag = false;
			if(mCurrentCount < mMaxRetryCount && !mStopFlag) {
				mExecutor.execute(new Runnable() {
					@Override
					public void run() {
						Log.v(TAG, "第" + mCurrentCount + "次\u3000register");
						if (mCurrentCount < mMaxRetryCount && !mStopFlag) {
							try {
								// The current count picks the delay: with a table {a, b, c}, the
								// first attempt waits a, the second b and the third c. A fourth
								// request finds the count at 3 and only logs.
								Thread.sleep(mIntervals[mCurrentCount]);
							} catch (InterruptedException e) {
								//ignore
							}
							// The flag is checked again after sleeping, so a stop during the wait
							// cancels the attempt; an interrupted sleep also reaches this check.
							// The count rises only when an attempt actually runs.
							if (mDoTryRunnable != null && !mStopFlag) {
								mDoTryRunnable.run();
								mCurrentCount++;
							}
						}else{
							Log.v(TAG,"重试未能成功，但已达到最大重试次数.");
						}
					}
				});
			}
		}

		/**
		 * 停止重试，重置计数器
		 */
		private void stopRetry(){
			// The flag is volatile so the worker thread sees it before its next attempt. The count
			// resets, and the flag stays set until the next retry request.
			mStopFlag = true;
			mCurrentCount = 0;
		}

		/**
		 * 重试是否停止
		 *
		 * @return 是否已停止重试
		 */
		public boolean isStop(){
			return mStopFlag;
		}

	}

	private class FTPSPushActionListener implements IPushActionListener {

		private String action;
		private WeakReference<FTOSPushManager> mWeakPushManager;

		public FTPSPushActionListener(WeakReference<FTOSPushManager> manager, String action) {
			mWeakPushManager = manager;
			this.action = action;
		}

		@Override
		public void onStateChanged(int state) {
			Log.i(TAG, action + " state is " + state);
			if (!"bind".equals(action)) {
				return;
			}
			switch (state) {
				case 0:
					//操作成功
					registerSuccess();
					break;
				case 102:
					//先重新初始化，再重试注册
					PushClient pushClient = PushClient.getInstance(mContext.getApplicationContext());
					pushClient.initialize();
				// State 102 has no break, so after reinitializing it shares this retry path.
				case 1003:
				case 1005:
				case 10000:
					retryRegister(mWeakPushManager.get().mContext);
					break;
				default:
					break;
			}
		}
	}
}
