/*
 * Wraps a plain Runnable as a PriorityRunnable by delegating run to it; with a null runnable, run
 * does nothing.
 */
package com.xiaomi.youpin.common.thread;

/**
 * 给普通任务配上优先级
 */
public class PriorityRunnableProxy extends PriorityRunnable {

    private final Runnable runnable;

    public PriorityRunnableProxy(Runnable runnable, Priority priority) {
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
