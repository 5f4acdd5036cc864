/*
 * Keeps objects reachable by their hash code and records which owner each is bound to. bind stores
 * an object and returns the key for later get calls, unbind drops one object from the store and
 * from every owner's list, and onBoundedDestroyed drops everything bound to one owner. Both maps
 * are concurrent and owner lists are copy-on-write, so the loops below can run while entries
 * change without a ConcurrentModificationException.
 */
package com.xiaomi.jr.common.lifecycle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility for binding Objects to some Object, once the related Object is
 * destroyed, all bounded Objects are removed.
 */
public class LifecycledObjects {

    private static Map<Integer, Object> sObjects = new ConcurrentHashMap<Integer, Object>();
    private static Map<Object, List<Object>> sBindings = new ConcurrentHashMap<Object, List<Object>>();

    public static Integer bind(Object object, Object bindTo) {
        Integer hash = object.hashCode();
        // The check uses equals over the stored values; a different object with the same hash code
        // replaces the earlier one under that key.
        if (!sObjects.values().contains(object)) {
            sObjects.put(hash, object);
        }

        if (!sBindings.containsKey(bindTo)) {
            sBindings.put(bindTo, new CopyOnWriteArrayList<Object>());
        }
        if (!sBindings.get(bindTo).contains(object)) {
            sBindings.get(bindTo).add(object);
        }
        return hash;
    }

    public static void unbind(Integer hashCode) {
        Object object = sObjects.remove(hashCode);

        // An unknown key yields null, which no list contains, yet empty owner lists are still
        // pruned.
        for (Object boundedObject : sBindings.keySet()) {
            List<Object> boundedObjectList = sBindings.get(boundedObject);
            if (boundedObjectList.contains(object)) {
                boundedObjectList.remove(object);
            }
            if (boundedObjectList.isEmpty()) {
                sBindings.remove(boundedObject);
            }
        }
    }

    public static void onBoundedDestroyed(Object boundedObject) {
        if (sBindings.containsKey(boundedObject)) {
            for (Object object : sBindings.get(boundedObject)) {
                // Objects bound to this owner leave the store by hash even if another owner also
                // holds them.
                sObjects.remove(object.hashCode());
            }
            sBindings.remove(boundedObject);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Integer hashCode) {
        return (T) sObjects.get(hashCode);
    }

}
