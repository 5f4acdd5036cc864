package com.xiaomi.youpin.youpin_common;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城 SDK 与宿主的连接：保存宿主的 StoreApiProvider 以及宿主在 onInitial 中声明的能力参数
 */
public class StoreApiManager {

    private static volatile StoreApiManager sInstance;
    private StoreApiProvider mStoreApiProvider;
    private final Map<String, Object> mParams = new HashMap<>();

    private StoreApiManager() {
    }

    public static StoreApiManager getInstance() {
        if (sInstance == null) {
            synchronized (StoreApiManager.class) {
                if (sInstance == null) {
                    sInstance = new StoreApiManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void initial(StoreApiProvider provider) {
        mStoreApiProvider = provider;
        if (provider != null) {
            provider.onInitial(this);
        }
    }

    public StoreApiProvider getStoreApiProvider() {
        return mStoreApiProvider;
    }

    public void addParam(String key, Object value) {
        synchronized (mParams) {
            mParams.put(key, value);
        }
    }

    public Object getParam(String key) {
        synchronized (mParams) {
            return mParams.get(key);
        }
    }

    /** 宿主参数的拷贝 */
    public Map<String, Object> getParams() {
        synchronized (mParams) {
            return new HashMap<>(mParams);
        }
    }

    /**
     * 商城页面的 onActivityResult；SDK 自身没有等待结果的请求时返回 false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void clearPay() {
    }
}
