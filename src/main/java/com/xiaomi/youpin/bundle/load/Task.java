/*
 * A template for a retried bundle load. run() performs load, an optional verify and unZip in that
 * order, stops at the first false, and then either reports success or re-posts itself to
 * LoaderThreadPool. The same instance is reused across attempts, so retryCount carries over from
 * one attempt to the next.
 */
package com.xiaomi.youpin.bundle.load;

import com.xiaomi.youpin.bundle.config.BundleGlobal;
import com.xiaomi.youpin.bundle.load.request.LoadRequest;

public abstract class Task<T extends LoadRequest> implements Runnable {

    private final Callback<T> callback;

    protected final T request;

    /**
     * Counts the attempts left: with RETRY_COUNT at 3, failures take it to 2, 1 and then 0, so at
     * most three attempts run before onFailure.
     */
    private int retryCount = BundleGlobal.RETRY_COUNT;

    public Task(T t, Callback<T> callback) {
        this.request = t;
        this.callback = callback;
    }



    @Override public void run() {
        boolean needVerify = request.isNeedVerify();
        // Short-circuits, so a failed load skips verify and unZip, and verify() is never called
        // when isNeedVerify() is false.
        boolean retry = !(load() && (!needVerify || verify()) && unZip());
        if (retry){
            retryCount--;
            if (retryCount <= 0) {
                callback.onFailure();
            } else {
                // The retry is queued behind other work with no delay, and the callback hears
                // nothing about interim failures.
                LoaderThreadPool.getInstance().post(this);
            }
        } else {
            callback.onLoadSuccess(request);
        }
    }


    /**
     * 加载
     * @return 是否加载成功
     */
    protected abstract boolean load();

    /**
     * 校验
     * @return 是否校验成功
     */
    protected abstract boolean verify();

    /**
     * 解压
     * @return 是否解压成功
     */
    protected abstract boolean unZip();

    public interface Callback<T extends LoadRequest> {
        void onLoadSuccess(T resource);

        void onFailure();
    }
}
