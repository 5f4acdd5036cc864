/*
 * Base runnable that runs load, an optional verify and unZip in order, then either reports success
 * once or retries by reposting itself to the pool.
 */
package com.xiaomi.mirn.bundle.load;

import com.xiaomi.mirn.bundle.config.MiRNBundleGlobal;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNLoadRequest;

public abstract class MiRNTask<T extends MiRNLoadRequest> implements Runnable {

    protected final T request;
    private final IMiRNCallback<T> callback;
    private MiRNLoaderThreadPool threadPool;

    /**
     * Lives on the instance, so it survives reposts: failures leave 2, 1, then 0, which ends with
     * onFailure after three attempts.
     */
    private int retryCount = MiRNBundleGlobal.RETRY_COUNT;

    public MiRNTask(T request, IMiRNCallback<T> callback, MiRNLoaderThreadPool threadPool) {
        this.request = request;
        this.callback = callback;
        this.threadPool = threadPool;
    }

    protected abstract boolean load();

    protected abstract boolean verify();

    protected abstract boolean unZip();

    @Override
    public void run() {
        // 1 means failure and 0 success; a failed load or verify leaves it at 1.
        int result = 1;
        boolean needVerify = request.isNeedVerify();
        if (load()) {
            if (needVerify) {
                if (verify()) {
                    result = unZip() ? 0 : 1;
                }
            } else {
                result = unZip() ? 0 : 1;
            }
        }
        if (result == 0) {
            callback.onSuccess(request);
        } else {
            if (--retryCount <= 0) {
                callback.onFailure(-1, "Net Request Retry Count ");
                return;
            }
            // The same task object is queued again rather than looped here, freeing the thread
            // between attempts.
            threadPool.post(this);
        }
    }
}
