/*
 * Wraps another ObjectQueue and passes add, size and remove straight to it. peek runs the injector
 * on the head task before returning it, so injection happens on every peek, not when a task is
 * added.
 */
package com.xiaomi.shop2.aliveapi;

/**
 * A queue of tasks kept by its delegate; an injector, when given, prepares each task taken from it.
 */
public class TaskQueue<T extends Task> implements ObjectQueue<T> {
    private final ObjectQueue<T> mDelegate;
    private final TaskInjector<T> mTaskInjector;

    public TaskQueue(ObjectQueue<T> delegate) {
        this(delegate, null);
    }

    public TaskQueue(ObjectQueue<T> delegate, TaskInjector<T> taskInjector) {
        mDelegate = delegate;
        mTaskInjector = taskInjector;
    }

    @Override
    public T peek() {
        T task = mDelegate.peek();
        if (task != null && mTaskInjector != null) {
            mTaskInjector.injectMembers(task);
        }
        return task;
    }

    @Override
    public void add(T entry) {
        mDelegate.add(entry);
    }

    @Override
    public int size() {
        return mDelegate.size();
    }

    @Override
    public void remove() {
        mDelegate.remove();
    }

    @Override
    public void setListener(final ObjectQueue.Listener<T> listener) {
        // The wrapper names this TaskQueue, not the delegate, as the queue in each callback. A
        // listener that calls back into the queue therefore goes through the injector.
        mDelegate.setListener(listener == null ? null : new ObjectQueue.Listener<T>() {
            @Override
            public void onAdd(ObjectQueue<T> queue, T entry) {
                listener.onAdd(TaskQueue.this, entry);
            }

            @Override
            public void onRemove(ObjectQueue<T> queue) {
                listener.onRemove(TaskQueue.this);
            }
        });
    }
}
