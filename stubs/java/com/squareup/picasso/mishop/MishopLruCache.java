/* Stand-in for the maker's Picasso fork's memory cache (the fork can't be had): one process-wide
 * LRU bitmap cache whose size is fixed before first use. Called members only. */
package com.squareup.picasso.mishop;

import android.graphics.Bitmap;

import com.squareup.picasso.Cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MishopLruCache implements Cache {
    private static int sMaxSize = 8 * 1024 * 1024;
    private static MishopLruCache sInstance;

    private final LinkedHashMap<String, Bitmap> mMap = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    private final int mMaxSize;
    private int mSize;

    public static void setMaxSizeBeforCreate(int maxSize) {
        sMaxSize = maxSize;
    }

    public static synchronized MishopLruCache getInstance() {
        if (sInstance == null) {
            sInstance = new MishopLruCache(sMaxSize);
        }
        return sInstance;
    }

    private MishopLruCache(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public synchronized Bitmap get(String key) {
        return mMap.get(key);
    }

    public synchronized boolean contains(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public synchronized void set(String key, Bitmap bitmap) {
        Bitmap old = mMap.put(key, bitmap);
        mSize += bitmap.getByteCount();
        if (old != null) {
            mSize -= old.getByteCount();
        }
        trimToSize(mMaxSize);
    }

    public synchronized void trimToSize(int maxSize) {
        Iterator<Map.Entry<String, Bitmap>> it = mMap.entrySet().iterator();
        while (mSize > maxSize && it.hasNext()) {
            Map.Entry<String, Bitmap> e = it.next();
            mSize -= e.getValue().getByteCount();
            it.remove();
        }
    }

    @Override
    public synchronized int size() {
        return mSize;
    }

    @Override
    public int maxSize() {
        return mMaxSize;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    @Override
    public synchronized void clear() {
        mMap.clear();
        mSize = 0;
    }

    @Override
    public synchronized void clearKeyUri(String keyPrefix) {
        Iterator<Map.Entry<String, Bitmap>> it = mMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Bitmap> e = it.next();
            if (e.getKey().startsWith(keyPrefix)) {
                mSize -= e.getValue().getByteCount();
                it.remove();
            }
        }
    }
}
