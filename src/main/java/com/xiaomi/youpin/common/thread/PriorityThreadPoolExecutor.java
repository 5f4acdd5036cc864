/*
 * Thread pool whose waiting tasks sit in a PriorityBlockingQueue, so queued work is taken by
 * Priority rather than by arrival order. submit wraps a PriorityRunnable in a comparable
 * FutureTask, which lets the queue order it, and returns that task as the Future.
 */
package com.xiaomi.youpin.common.thread;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                      TimeUnit unit, ThreadFactory factory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(), factory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // The task must be a PriorityRunnable; any other Runnable makes this cast throw
        // ClassCastException.
        PriorityFutureTask priorityFutureTask = new PriorityFutureTask((PriorityRunnable) task);
        execute(priorityFutureTask);
        return priorityFutureTask;
    }

    private static final class PriorityFutureTask
            extends FutureTask<PriorityRunnable>
            implements Comparable<PriorityFutureTask> {

        private final PriorityRunnable priorityRunnable;

        public PriorityFutureTask(PriorityRunnable runnable) {
            // Passing null as the result means the Future's get() returns null when the task
            // completes.
            super(runnable, null);
            this.priorityRunnable = runnable;
        }

        @Override
        public int compareTo(PriorityFutureTask another) {
            Priority me = this.priorityRunnable.getPriority();
            Priority other = another.priorityRunnable.getPriority();

            // The queue hands out its smallest element first, so a higher ordinal runs earlier.
            // For ordinals 2 and 0 this gives 0 - 2 = -2, placing the ordinal-2 task ahead. Equal
            // ordinals give 0, and no order between such tasks is guaranteed.
            return other.ordinal() - me.ordinal();
        }
    }
}
