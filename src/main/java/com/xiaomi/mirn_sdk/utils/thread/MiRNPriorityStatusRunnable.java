/*
 * Wraps a MiRNRunnable with a priority, an identifier and an observable status that begins at
 * Ready. run sets Running and hands the status to the wrapped job, which must set Finished itself,
 * possibly later and from another thread.
 */
package com.xiaomi.mirn_sdk.utils.thread;

import com.xiaomi.mirn_sdk.entity.observer.MiRNObservableProps;

public class MiRNPriorityStatusRunnable implements Runnable{
    final MiRNObservableProps<MiRNRunnableStatus> status = new MiRNObservableProps<>(MiRNRunnableStatus.Ready);
    final MiRNPriority priority;
    final MiRNRunnable runnableInstance;
    final String identify;

    public MiRNPriorityStatusRunnable(MiRNRunnable runnableInstance,MiRNPriority priority) {
        this.priority = priority;
        this.runnableInstance = runnableInstance;
        // This constructor stores an empty identifier; the queue's two-argument addRunnable passes
        // null instead.
        this.identify = "";
    }

    public MiRNPriorityStatusRunnable(MiRNPriority priority, String identify, MiRNRunnable runnableInstance) {
        this.priority = priority;
        this.runnableInstance = runnableInstance;
        this.identify = identify;
    }

    @Override
    public void run() {
        status.setValue(MiRNRunnableStatus.Running);
        runnableInstance.run(status);
    }

    @Override
    public String toString() {
        return "MiRNPriorityStatusRunnable{" +
                "status=" + status +
                ", priority=" + priority +
                ", runnableInstance=" + runnableInstance +
                ", identify='" + identify + '\'' +
                '}';
    }
}
