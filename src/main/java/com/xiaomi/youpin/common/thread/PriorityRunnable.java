/*
 * Runnable that carries a fixed Priority; its own run does nothing, so a subclass such as
 * PriorityRunnableProxy supplies the work.
 */
package com.xiaomi.youpin.common.thread;

/**
 * 带优先级的任务，PriorityThreadPoolExecutor 按优先级排队
 */
public class PriorityRunnable implements Runnable {

    private final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    @Override
    public void run() {
    }
}
