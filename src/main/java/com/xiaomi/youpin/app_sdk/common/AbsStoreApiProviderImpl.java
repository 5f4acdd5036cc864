/*
 * Base StoreApiProvider for hosts. share routes content to the poster share screen, and the
 * four-argument login request forwards with a null fifth argument. getWeexInfo answers a new empty
 * map, and shared values live in an in-memory map that is lost with the instance.
 */
package com.xiaomi.youpin.app_sdk.common;

import android.app.Activity;
import android.webkit.WebView;

import com.xiaomi.youpin.share.ShareRouter;
import com.xiaomi.youpin.youpin_common.StoreApiProvider;
import com.xiaomi.youpin.youpin_common.api.IStoreCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * StoreApiProvider 的宿主基类：共享键值存在内存里，其余可选能力给出缺省实现
 */
public abstract class AbsStoreApiProviderImpl implements StoreApiProvider {

    /**
     * Every access locks on the map itself, so writes and reads from different threads see each
     * other. HashMap accepts null keys and values.
     */
    private final Map<String, String> mSharedValues = new HashMap<>();

    @Override
    public void share(Activity activity, String content) {
        ShareRouter.routeToPosterMain(activity, content, null);
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String url, String sid, String _ssecurity) {
        onReceivedLoginRequest(webView, url, sid, _ssecurity, null);
    }

    @Override
    public HashMap<String, Object> getWeexInfo() {
        return new HashMap<>();
    }

    @Override
    public void setSharedValue(String key, String value, IStoreCallback<Void> callback) {
        synchronized (mSharedValues) {
            mSharedValues.put(key, value);
        }
        // The callback runs synchronously after the lock is released; a null callback is skipped.
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void getSharedValue(String key, IStoreCallback<String> callback) {
        String value;
        synchronized (mSharedValues) {
            // A key that was never set yields null, which is still passed to the callback.
            value = mSharedValues.get(key);
        }
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
}
