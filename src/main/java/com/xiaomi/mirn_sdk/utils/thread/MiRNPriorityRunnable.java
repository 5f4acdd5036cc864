/*
 * Holds a fixed priority; its run does nothing, so work needs an overriding run.
 */
package com.xiaomi.mirn_sdk.utils.thread;

public class MiRNPriorityRunnable implements Runnable {
    private final MiRNPriority priority;

    public MiRNPriorityRunnable(MiRNPriority priority) {
        this.priority = priority;
    }

    public MiRNPriority getPriority() {
        return priority;
    }

    @Override
    public void run() {
    }

}
