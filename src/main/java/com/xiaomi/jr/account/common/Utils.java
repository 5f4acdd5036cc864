/*
 * Adds, finds and removes weak references in a collection by comparing each referent with the
 * given object by identity, so that one object is registered only once.
 */
package com.xiaomi.jr.account.common;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class Utils {

    /**
     * Adds a new weak reference only when no entry already refers to the same object. A duplicate
     * returns false; otherwise the result of collection.add is returned.
     */
    public static <T> boolean  addWeakReference(Collection<WeakReference<T>> collection, T object) {
        return findWeakReference(collection, object) == null && collection.add(new WeakReference<>(object));
    }

    public static <T> boolean removeWeakReference(Collection<WeakReference<T>> collection, T object) {
        WeakReference<T> weakReference = findWeakReference(collection, object);
        if (weakReference != null) {
            // Removes the exact reference instance that was found, so entries for other objects
            // stay in place.
            collection.remove(weakReference);
            return true;
        }
        return false;
    }

    public static <T> WeakReference<T> findWeakReference(Collection<WeakReference<T>> collection, T object) {
        if (collection == null || object == null) {
            return null;
        }

        for (WeakReference<T> weakReference : collection) {
            // The comparison is by identity, not equals. A cleared reference returns null from
            // get() and so never matches a non-null object.
            if (weakReference.get() == object) {
                return weakReference;
            }
        }

        return null;
    }
}
