/*
 * All state changes run on a main-looper handler created in onCreate, which must be called before
 * startShowLoading, stopShowLoading, onDestroy or any network callback. A show request becomes a
 * MSG_SHOW_LOADING message for the callback, optionally delayed and optionally paired with a
 * timeout runnable. onResume and onPause add and remove the network listener, and its events are
 * reposted to the main thread.
 */
package com.xiaomi.jr.base;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.jr.http.NetworkStatusReceiver;
import com.xiaomi.jr.http.netopt.NetworkDiagnosis;

// Listens to network status and shows a loading indicator.
public class LoadingIndicator {
    // Delay 200ms before showing loading view.
    private static final long DELAY_SHOW_LOADING = 200;
    /**
     * Message arg1 carries ARG_HIDE_CONTENT or ARG_SHOW_CONTENT and is turned back into the
     * hideContent boolean.
     */
    private static final int MSG_SHOW_LOADING = 1;
    private static final int ARG_SHOW_CONTENT = 0;
    private static final int ARG_HIDE_CONTENT = 1;

    private Context mContext;
    /**
     * True from when a show is scheduled, not when it appears, until stopShowLoading. It blocks
     * delayed rescheduling and makes stop do nothing when no show was requested.
     */
    private boolean mShowLoading;
    Callback mCallback;
    Handler mHandler;
    /**
     * Timeouts since the last stop. Only stopShowLoading resets it, so re-armed timeouts report 1,
     * 2, 3 and so on.
     */
    private int mTimeoutCount;

    public LoadingIndicator(Context context, Callback callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
    }

    private Handler.Callback mMsgHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_LOADING) {
                mCallback.showLoadingView(msg.arg1 == ARG_HIDE_CONTENT);
            }
            return true;
        }
    };
    private Runnable mLoadingTimeout = new Runnable() {
        @Override
        public void run() {
            // Fires once per arming; it does not repeat on its own.
            mTimeoutCount++;
            mCallback.onLoadingTimeout(mTimeoutCount);
        }
    };

    private NetworkStatusReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkStatusReceiver.NetworkStatusListener() {
        @Override
        public void onNetworkStatusChanged(final Context context, final NetworkInfo info) {
            mHandler.post(() -> mCallback.onNetworkStatusChanged(info));
        }
    };

    public interface Callback {
        void onNetworkStatusChanged(NetworkInfo networkInfo);
        void showLoadingView(boolean hideContent);
        void hideLoadingView(boolean showContent);
        void onLoadingTimeout(int timeoutCount);
    }

    public void onCreate() {
        mHandler = new Handler(Looper.getMainLooper(), mMsgHandlerCallback);
    }

    /**
     * Queued show messages and the pending timeout are dropped; the network listener is removed
     * only by onPause.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        NetworkStatusReceiver.addNetworkStatusListener(mContext, mNetworkStatusListener, true);
    }

    public void onPause() {
        NetworkStatusReceiver.removeNetworkStatusListener(mNetworkStatusListener);
    }

    public void startShowLoading(boolean timing, boolean delayed, boolean hideContent) {
        // Posted so it runs on the main thread in order with stop calls. With delayed false, a
        // message is always sent at once and replaces any pending one. With delayed true, a
        // message is scheduled only when no show is active, so repeated delayed calls keep the
        // first 200 ms deadline. A timed call re-arms the timeout in both cases.
        mHandler.post(() -> {
            if (timing) {
                setLoadingTimeout();
            }
            if (!delayed) {
                sendShowLoadingMessage(hideContent, 0);
                mShowLoading = true;
                return;
            }
            if (!mShowLoading) {
                sendShowLoadingMessage(hideContent, DELAY_SHOW_LOADING);
                mShowLoading = true;
            }
        });
    }

    private void sendShowLoadingMessage(boolean hideContent, long delay) {
        // At most one show message is queued, and the newest hideContent value wins.
        mHandler.removeMessages(MSG_SHOW_LOADING);
        Message message = Message.obtain();
        message.what = MSG_SHOW_LOADING;
        message.arg1 = hideContent ? ARG_HIDE_CONTENT : ARG_SHOW_CONTENT;
        mHandler.sendMessageDelayed(message, delay);
    }

    public void stopShowLoading(boolean showContent) {
        mHandler.post(() -> {
            // If no show was requested, hideLoadingView is not called.
            if (!mShowLoading) {
                return;
            }
            cancelLoadingTimeout();
            mTimeoutCount = 0;
            // A stop within the 200 ms delay keeps showLoadingView from ever running, but
            // hideLoadingView is still called.
            mHandler.removeMessages(MSG_SHOW_LOADING);
            mCallback.hideLoadingView(showContent);
            mShowLoading = false;
        });
    }

    private void setLoadingTimeout() {
        mHandler.removeCallbacks(mLoadingTimeout);
        // Re-arming replaces any earlier timer; the delay comes from NetworkDiagnosis.
        mHandler.postDelayed(mLoadingTimeout, NetworkDiagnosis.getLoadingTimeBar(mContext));
    }

    private void cancelLoadingTimeout() {
        mHandler.removeCallbacks(mLoadingTimeout);
    }
}
