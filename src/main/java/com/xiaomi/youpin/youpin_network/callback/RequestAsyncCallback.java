/*
 * Moves cache, success, failure and progress results from any calling thread onto the main thread
 * before user code sees them. Each send method wraps its arguments in a Message for a Handler
 * bound to the main Looper. Dispatcher.handleMessage unpacks each message by its what code and
 * calls the matching hook on the owning callback. Dispatcher remembers whether a success or
 * failure has been delivered, and it logs an error when a cache result comes after either one.
 * Subclasses must implement onSuccess and onFailure; the other hooks do nothing by default.
 */
package com.xiaomi.youpin.youpin_network.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.network.bean.NetError;

/**
 * Class: RequestAsyncCallback
 * Descriptions:
 * 请求异步回调
 *
 * @Param NetError 错误基类
 */
public abstract class RequestAsyncCallback<R, E extends NetError> {

    private static final int MSG_CACHE             = 0;  // Begin from onCache
    private static final int MSG_SUCCESS           = 1;  // Begin from onSuccess
    private static final int MSG_FAILURE           = 2;  // Begin from onFailure
    private static final int MSG_REQUEST_PROGRESS  = 3;  // Begin from onRequestProgress

    private final Handler mDispatcher;

    static class SuccessObj<R>{
        R result;
        boolean changed;
    }

    /**
     * The dispatcher is always tied to the main Looper, not the constructing thread's, so every
     * hook runs on the main thread even when the callback is built and fed from a worker thread.
     */
    public RequestAsyncCallback() {
        Looper mainLooper = Looper.getMainLooper();
        mDispatcher = new Dispatcher<>(this, mainLooper);
    }

    //执行回调
    public void sendRequestProgress(long bytesWritten, long totalSize, boolean last) {

        // Progress is posted rather than called directly, so onRequestProgress sees the byte
        // counts on the main thread in the order they were sent.
        ProgressMessage progressMessage = new ProgressMessage();
        progressMessage.bytesWritten = bytesWritten;
        progressMessage.totalSize = totalSize;
        Message obtainedMessage = mDispatcher.obtainMessage(MSG_REQUEST_PROGRESS, progressMessage);

        mDispatcher.sendMessage(obtainedMessage);
    }

    public void sendResponseProgress(long bytesRead, long contentLength, boolean done) {
        // Response byte counts reuse the request-progress fields and message code: bytesRead goes
        // into bytesWritten and contentLength into totalSize.
        ProgressMessage progressMessage = new ProgressMessage();
        progressMessage.bytesWritten = bytesRead;
        progressMessage.totalSize = contentLength;
        Message obtainedMessage = mDispatcher.obtainMessage(MSG_REQUEST_PROGRESS, progressMessage);

        mDispatcher.sendMessage(obtainedMessage);
    }

    //执行回调
    public void sendCacheMessage(R result) {
        Message message = mDispatcher.obtainMessage(MSG_CACHE, result);
        mDispatcher.sendMessage(message);
    }

    //执行回调
    public void sendSuccessMessage(R result, boolean changed) {
        // A Message carries only one obj, so the result and the changed flag are packed together
        // here and unpacked in the MSG_SUCCESS case.
        SuccessObj successObj = new SuccessObj();
        successObj.result = result;
        successObj.changed = changed;

        Message message = mDispatcher.obtainMessage(MSG_SUCCESS, successObj);
        mDispatcher.sendMessage(message);
    }

    //执行回调
    public void sendFailureMessage(NetError errorMessage) {
        // The error is passed on as is; the dispatcher casts it to E without a runtime check
        // before calling onFailure.
        Message message = mDispatcher.obtainMessage(MSG_FAILURE, errorMessage);
        mDispatcher.sendMessage(message);
    }



    /**
     * 此处使用handler来确保回调的安全
     */
    private static class Dispatcher<R,E extends NetError> extends Handler {

        static final String TAG = "RequestAsyncCallback.Dispatcher";

        private final RequestAsyncCallback<R,E> mCallback;

        /**
         * These flags are written only in handleMessage on the main thread and are never reset, so
         * after the first success or failure every later cache delivery logs an error.
         */
        boolean mIsSucceeded = false;
        boolean mIsFailed = false;

        Dispatcher(RequestAsyncCallback<R,E> callback, Looper looper) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CACHE: {
                    // A late cache result is only logged; it still reaches onCache below.
                    if (mIsSucceeded) LogUtils.e(TAG, "onCache after success");
                    if (mIsFailed) LogUtils.e(TAG, "onCache after failed");
                    @SuppressWarnings("unchecked")
                    R result = (R) msg.obj;
                    mCallback.onCache(result);
                    break;
                }
                case MSG_SUCCESS: {
                    mIsSucceeded = true;
                    //数据传递无误
                    @SuppressWarnings("unchecked")
                    SuccessObj<R> result = (SuccessObj<R>) msg.obj;
                    mCallback.onSuccess(result.result,result.changed);
                    break;
                }
                case MSG_FAILURE: {
                    mIsFailed = true;
                    //数据传递无误
                    @SuppressWarnings("unchecked")
                    E error = (E) msg.obj;
                    mCallback.onFailure(error);
                    break;
                }

                case MSG_REQUEST_PROGRESS: {
                    // Both progress senders land here; for example, sendResponseProgress(512,
                    // 2048, false) ends up as onRequestProgress(512, 2048).
                    ProgressMessage progressMessage = (ProgressMessage)msg.obj;
                    mCallback.onRequestProgress(progressMessage.bytesWritten, progressMessage.totalSize);
                    break;
                }

                // Unknown message codes are ignored, so no hook is called for them.
                default: {
                    break;
                }
            }
        }
    }

    private static class ProgressMessage {
        long bytesWritten;
        long totalSize;
    }

    // ---------- 回调 ----------
    /**
     * 传输进度回调（请求进度与响应进度均经此回调）
     * @param bytesWritten 当前已经传输的数据大小
     * @param totalSize 数据的总大小
     */
    public void onRequestProgress(long bytesWritten, long totalSize) {

    }

    /**
     * 该方法由服务器发送响应时的时候回调
     * @param bytesWritten 当前已经收到的数据大小
     * @param totalSize 服务器发送数据的总大小
     */
    public void onResponseProgress(long bytesWritten, long totalSize){

    }

    /**
     * 本地缓存回调
     * @param data 数据
     */
    public void onCache(R data) {

    }


    /**
     * 成功回调
     *
     * @param data 数据
     * @param changed 数据是否有更新（发生改变时为true）
     */
    public abstract void onSuccess(R data, boolean changed);

    /**
     * 失败回调
     * @param error 数据
     */
    public abstract void onFailure(E error);
}
