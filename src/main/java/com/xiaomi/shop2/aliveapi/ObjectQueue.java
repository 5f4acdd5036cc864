package com.xiaomi.shop2.aliveapi;

/**
 * A queue of objects.
 */
public interface ObjectQueue<T> {
    /**
     * Retrieves, but does not remove, the head of this queue.
     */
    T peek();

    /**
     * Inserts the specified object into the tail of this queue.
     */
    void add(T entry);

    /**
     * Returns the number of objects in this queue.
     */
    int size();

    /** Removes the head of the queue. */
    void remove();

    /**
     * Set a listener to be notified when elements are added or removed.
     */
    void setListener(Listener<T> listener);

    /**
     * An ObjectQueue listener.
     */
    interface Listener<T> {
        /** Called after an entry is added. */
        void onAdd(ObjectQueue<T> queue, T entry);

        /** Called after entries are removed. */
        void onRemove(ObjectQueue<T> queue);
    }
}
