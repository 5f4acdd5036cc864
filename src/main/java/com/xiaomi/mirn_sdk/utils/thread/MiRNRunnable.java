/*
 * Job whose code must set the given status to Finished.
 */
package com.xiaomi.mirn_sdk.utils.thread;

import com.xiaomi.mirn_sdk.entity.observer.MiRNObservableProps;

public interface MiRNRunnable {
    public void run(MiRNObservableProps<MiRNRunnableStatus> status);
}
