package com.xiaomi.mirn_sdk.utils.thread;

/**
 * Runs a plain task under a priority, so the executors can order it with the other prioritised
 * tasks.
 */
public class MiRNPriorityRunnableProxy extends MiRNPriorityRunnable {
    private final Runnable runnable;

    public MiRNPriorityRunnableProxy(Runnable runnable, MiRNPriority priority) {
        super(priority);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
