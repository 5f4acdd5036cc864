/*
 * Holds process-wide statistics state in static fields: two weak-keyed caches, a string map of
 * extra init values, and a set of request keys. Every instance reads and writes the same static
 * data, and the shared instance only gives access to it. Membership in the request set is read and
 * changed only under a lock on the set itself. The other collections are handed out directly
 * through static getters.
 */
package com.xiaomi.mobilestats.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LogDataCache {

    private static final int MAX_SPM_VISIBLE_ITEM_COUNTS = 10;

    /**
     * Weak keys let an entry vanish once its key object is no longer strongly referenced
     * elsewhere.
     */
    private static WeakHashMap<Object, Object> cacheMap = new WeakHashMap<Object, Object>();

    private static WeakHashMap<Object, Object> spmCacheMap = new WeakHashMap<Object, Object>();

    private static HashMap<String, String> initMap = new HashMap<String, String>();

    private static HashSet<String> requestList = new HashSet<String>();

    private static HashSet<String> visibleSpmInViewSet = new HashSet<>();

    private static LogDataCache instance = new LogDataCache();

    public static LogDataCache getInstance() {
        return instance;
    }

    public LogDataCache() {
    }

    /**
     * Clears and refills the existing map rather than replacing it, so a reference obtained
     * earlier from getInitMap sees the new entries; a null argument just leaves the map empty.
     */
    public void initExtraMap(HashMap<String, String> init) {
        if (initMap != null) {
            initMap.clear();
        }
        if (init != null) {
            Set<Map.Entry<String, String>> entries = init.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                initMap.put(key, value);
            }
        }
    }

    public static HashMap<String, String> getInitMap() {
        return initMap;
    }

    public static WeakHashMap<Object, Object> getCacheMap() {
        return cacheMap;
    }

    public static WeakHashMap<Object, Object> getSpmCacheMap() {
        return spmCacheMap;
    }

    public static HashSet<String> getRequestList() {
        return requestList;
    }


    /**
     * Empties both weak caches and the request set, but keeps the init map.
     */
    public void clearCacheData() {
        if (cacheMap != null) {
            cacheMap.clear();
        }
        if (spmCacheMap != null) {
            spmCacheMap.clear();
        }

        synchronized (requestList) {
            if (requestList != null) {
                requestList.clear();
            }
        }
    }

    /**
     * @param key
     * @return true if the key is in the requestList.
     */
    public boolean isInRequestList(String key) {
        synchronized (requestList) {
            if (requestList != null) {
                return requestList.contains(key);
            } else {
                return false;
            }
        }
    }

    /**
     * @param key
     * @return true if the key is added to the set; return false if the key already added.
     */
    public boolean addToRequestList(String key) {
        // The contains check runs inside the same lock as add, so two threads adding the same key
        // cannot both get true.
        synchronized (requestList) {
            if (requestList != null && !requestList.contains(key)) {
                return requestList.add(key);
            } else {
                return false;
            }
        }
    }
    /**
     * @param key
     * @return true if the key is removed from the set; return false if the key do not exist.
     */
    public boolean removeFromRequestList(String key) {
        // Only a caller whose key is present gets true: after one earlier add, the first remove
        // returns true and a second returns false.
        synchronized (requestList) {
            if (requestList != null && requestList.contains(key)) {
                return requestList.remove(key);
            } else {
                return false;
            }
        }
    }

}
