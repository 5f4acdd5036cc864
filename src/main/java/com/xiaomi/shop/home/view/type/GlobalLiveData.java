/*
 * Process-wide singleton that wraps one untyped MutableLiveData, so lifecycle owners can observe
 * values set from anywhere. onDestroy drops the instance, and the next getInstance builds a fresh
 * one with a new LiveData, so observers registered earlier stop receiving values.
 */
package com.xiaomi.shop.home.view.type;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 全局LiveData工具类
 */
public class GlobalLiveData {
    private static GlobalLiveData mGlobalData;
    private MutableLiveData mLiveData = new MutableLiveData();

    private GlobalLiveData() {
    }

    public static GlobalLiveData getInstance() {
        if (mGlobalData == null) {
            synchronized (GlobalLiveData.class) {
                if (mGlobalData == null) {
                    mGlobalData = new GlobalLiveData();
                }
            }
        }
        return mGlobalData;
    }

    public void registerListener(LifecycleOwner owner, Observer observer) {
        mLiveData.observe(owner, observer);
    }

    public void setValue(Object value) {
        // MutableLiveData.setValue must be called on the main thread.
        mLiveData.setValue(value);
    }

    public static void onDestroy() {
        mGlobalData = null;
    }
}
