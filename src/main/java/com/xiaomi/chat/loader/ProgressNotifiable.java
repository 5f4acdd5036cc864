/*
 * Callbacks for showing loading progress: set up with cache state, start and stop loading, and
 * report an error with its status and a retry callback.
 */
package com.xiaomi.chat.loader;

import android.os.Handler;

import com.xiaomi.shop.loader.BaseResult;

public interface ProgressNotifiable
{
    public void init(boolean has_cache, boolean show_progress);

    public void startLoading(boolean show_progress);

    public void stopLoading(boolean show_progress);

    public void onError(boolean show_progress, BaseResult.ResultStatus errorStatus,
                        Handler.Callback retryCallback);
}
