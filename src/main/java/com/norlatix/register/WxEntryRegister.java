/*
 * Keeps the current WeChat payment callbacks, one for mini program pay and one for app pay, in a
 * single shared instance. Both are held only through weak references, so registering does not keep
 * a callback alive; getters return null once it is cleared or collected.
 */
package com.norlatix.register;

import java.lang.ref.WeakReference;

public class WxEntryRegister {

    private static final WxEntryRegister sInstance = new WxEntryRegister();
    private WeakReference<WXEntryCallback> mMiniProPayCallbackRef;
    private WeakReference<WXEntryCallback> mWxPayCallbackRef;

    public static WxEntryRegister get() {
        return sInstance;
    }

    public void registerMiniProPayCallback(WXEntryCallback wxEntryCallback) {
        // A null callback is ignored, leaving any earlier registration in place.
        if (wxEntryCallback == null) {
            return;
        }
        mMiniProPayCallbackRef = new WeakReference<>(wxEntryCallback);
    }

    public void unregisterMiniProPayCallback() {
        if (mMiniProPayCallbackRef != null) {
            // Clearing keeps the reference object, so the getter then returns null rather than a
            // stale callback.
            mMiniProPayCallbackRef.clear();
        }
    }

    public WXEntryCallback getMiniProPayCallback() {
        if (mMiniProPayCallbackRef == null) {
            return null;
        }
        // Returns null if the callback was garbage collected or unregistered.
        return mMiniProPayCallbackRef.get();
    }

    public void registerWxPayCallback(WXEntryCallback callback) {
        if (callback == null) {
            return;
        }
        mWxPayCallbackRef = new WeakReference<>(callback);
    }

    public void unregisterWxPayCallback() {
        if (mWxPayCallbackRef != null) {
            mWxPayCallbackRef.clear();
        }
    }

    public WXEntryCallback getWxPayCallback() {
        if (mWxPayCallbackRef == null) {
            return null;
        }
        return mWxPayCallbackRef.get();
    }
}
