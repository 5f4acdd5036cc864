/*
 * Static helpers that keep a collection of weak references free of duplicate referents, matching
 * by object identity, with add, remove, lookup and clear built on one linear search.
 */
package com.xiaomi.jr.common.utils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

public class Algorithms {

    public static <T> boolean addWeakReference(Collection<WeakReference<T>> collection, T object) {
        // Short-circuits so that an instance already held yields false without adding; otherwise
        // the result is what the collection's add returns.
        return findWeakReference(collection, object) == null && collection.add(new WeakReference<>(object));
    }

    public static <T> boolean removeWeakReference(Collection<WeakReference<T>> collection, T object) {
        WeakReference<T> reference = findWeakReference(collection, object);
        if (reference != null) {
            // Only the first matching reference is removed.
            collection.remove(reference);
            return true;
        } else {
            return false;
        }

    }

    public static <T> WeakReference<T> findWeakReference(Collection<WeakReference<T>> collection, T object) {
        // A null collection or object finds nothing and yields null.
        if (collection != null && object != null) {
            Iterator iter = collection.iterator();

            while(iter.hasNext()) {
                WeakReference<T> reference = (WeakReference)iter.next();
                // Matches by identity rather than equals.
                if (reference.get() == object) {
                    return reference;
                }
            }
        }

        return null;
    }

    public static <T> void clearAllWeakReferences(Collection<WeakReference<T>> collection) {
        if (collection != null) {
            collection.clear();
        }
    }
}
