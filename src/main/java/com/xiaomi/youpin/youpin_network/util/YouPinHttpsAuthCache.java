/*
 * Caches a string per network request in a file-backed string cache, keyed by an MD5 hash of the
 * request's method, path, headers and query parameters. One lazily created instance owns the cache
 * and a three-thread pool. Lookups run on that pool and report through a callback; writes and
 * clearing run on the caller's thread.
 */
package com.xiaomi.youpin.youpin_network.util;

import com.xiaomi.youpin.common.cache.StringCache;
import com.xiaomi.youpin.common.util.AppInfo;
import com.xiaomi.youpin.common.util.EncryptUtils;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.network.bean.NetRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YouPinHttpsAuthCache {

    private final static int FILE_SIZE = 100;

    /**
     * Volatile so a thread passing the unsynchronized null check sees a fully constructed
     * instance.
     */
    private static volatile YouPinHttpsAuthCache sInstance;

    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(3);
    private final StringCache mStringCache;

    private YouPinHttpsAuthCache() {
        mStringCache = StringCache.newFileStringCache(AppInfo.getContext(), "http", FILE_SIZE);
    }

    public static YouPinHttpsAuthCache getInstance() {
        if (sInstance == null) {
            synchronized (YouPinHttpsAuthCache.class) {
                if (sInstance == null) {
                    sInstance = new YouPinHttpsAuthCache();
                }
            }
        }
        return sInstance;
    }

    public void getCache(NetRequest netRequest, CacheCallback callback) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // A null callback skips the lookup entirely; otherwise it receives null when
                // nothing is stored under the key, on a pool thread.
                if (callback != null) {
                    final String key = requestToKey(netRequest);
                    LogUtils.d("YouPinHttpsAuthCache", key);
                    final String localData = mStringCache.has(key) ? mStringCache.get(key) : null;
                    callback.onResult(localData);
                }

            }
        });

    }

    public void setCache(NetRequest request, String value) {
        final String key = requestToKey(request);
        mStringCache.put(key, value);
    }

    private String requestToKey(NetRequest request) {
        // Headers and query parameters contribute through their string forms.
        return EncryptUtils.encryptMD5ToString(request.getMethod() + request.getPath() + request.getHeaders() + request.getQueryParams());
    }

    public void clearAllCache() {
        mStringCache.clear();
    }

    public static interface CacheCallback {
        void onResult(String result);
    }

}
