/*
 * Callback contract for a view that shows loading state: set up, start and stop the indicator, and
 * report an error with a refresh callback.
 */
package com.xiaomi.shop.loader;

import android.os.Handler;

public interface ProgressNotifiable {
    public void init(boolean show, boolean hideContent);
    public void startLoading(boolean hideContent);
    public void stopLoading(boolean hideContent);
    public void onError(boolean firstLoad, BaseResult.ResultStatus resultStatus,
            Handler.Callback refreshBtnCallback);
}
