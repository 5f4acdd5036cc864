/*
 * Process-wide singleton map for handing objects between pages. Every access is synchronized on
 * the instance, and getData removes what it returns, so a second read of the same key gives null.
 * setData on a key that already exists replaces the earlier value.
 */
package com.xiaomi.youpin.share.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间交接大对象（如海报 bitmap，"poster_pic"），取一次即移除
 */
public class ShareDataHolder {

    private static final ShareDataHolder sInstance = new ShareDataHolder();
    private final Map<String, Object> mData = new HashMap<>();

    public static ShareDataHolder getInstance() {
        return sInstance;
    }

    public synchronized void setData(String key, Object value) {
        mData.put(key, value);
    }

    public synchronized Object getData(String key) {
        return mData.remove(key);
    }
}
