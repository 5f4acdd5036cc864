package com.xiaomi.shop2.aliveapi;

/**
 * An injector for {@link Task} instances.
 */
public interface TaskInjector<T extends Task> {
    /**
     * Called with a task so its members can be set.
     */
    void injectMembers(T task);
}
