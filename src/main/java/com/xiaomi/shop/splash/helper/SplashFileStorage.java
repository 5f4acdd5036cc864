/*
 * Keeps a string-keyed map of objects in memory and persists the whole map to one file with Java
 * object serialization. The constructor reads the file into the map once. After that, reads come
 * only from memory, and every write (encode, remove, clear) rewrites the entire file. Load and
 * save errors are only printed, so a missing or unreadable file leaves the store empty. encode and
 * remove are synchronized; decode and clear are not.
 */
package com.xiaomi.shop.splash.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SplashFileStorage {

    /**
     * Starts empty so the store still works when loading fails; a successful load replaces it with
     * the deserialized map.
     */
    private Map<String, Object> cacheMap = new HashMap<>();
    private File cacheFile;

    /**
     * 构造函数
     *
     * @param path 路径
     */
    public SplashFileStorage(String path) {
        cacheFile = new File(path);
        // Must run after cacheFile is assigned, since loadCache reads from it.
        loadCache();
    }

    /**
     * 存储数据
     *
     * @param key   键值
     * @param value 存储的数据
     */
    public synchronized void encode(String key, Object value) {
        cacheMap.put(key, value);
        // A value that is not Serializable makes the save fail with only a printed stack trace,
        // while the in-memory map still holds it.
        saveCache();
    }

    /**
     * 根据key获取对象
     *
     * @param key key
     * @return 存储的数据对象
     */
    public Object decode(String key) {
        return cacheMap.get(key);
    }

    /**
     * 获取字符串集合
     *
     * @param key key
     * @return 字符串集合
     */
    public Set<String> decodeStringSet(String key) {
        Object result = decode(key);
        Set<String> stringSet = new HashSet<>();
        // A missing or non-Set value gives an empty set, and non-String elements are skipped; for
        // example, a stored set {"a", 3} yields {"a"}.
        if (result instanceof Set) {
            try {
                for (Object o : ((Set<?>) result)) {
                    if (o instanceof String) {
                        stringSet.add((String) o);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringSet;
    }

    /**
     * 获取long值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return long
     */
    public long decodeLong(String key, long defaultValue) {
        Object result = decode(key);
        // Only a boxed Long matches; an Integer stored under the key returns defaultValue.
        if (result instanceof Long) {
            return (long) result;
        }
        return defaultValue;
    }

    /**
     * 移除对应key的缓存
     *
     * @param key key
     */
    public synchronized void remove(String key) {
        cacheMap.remove(key);
        saveCache();
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        cacheMap.clear();
        saveCache();
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        try (FileInputStream fis = new FileInputStream(cacheFile);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // This is an unchecked cast of whatever object the file holds; it replaces the initial
            // empty map.
            cacheMap = (Map<String, Object>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储缓存
     */
    private void saveCache() {
        try (FileOutputStream fos = new FileOutputStream(cacheFile);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(cacheMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
