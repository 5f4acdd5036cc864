/*
 * Sends JS a didUpdateNavigationBarHeight event with the navigation bar height after global layout
 * passes, while the root view is tied to a React instance. The global-layout listener is added in
 * three places: after startReactApplication if a measure has already happened, from onMeasure when
 * an instance manager exists but the parent has not attached to it yet, and on window attach when
 * already attached. Window detach removes it. The parent's private instance manager and attached
 * flag are read through reflection, and a failed read counts as no manager or not attached.
 */
package com.xiaomi.react.packages.modules.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xiaomi.react.packages.modules.utils.NavBarUtils;
import com.xiaomi.shop2.util.Log;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

public class MishopReactRootView extends ReactRootView {

    private static final String TAG = "MishopReactRootView";
    private ReactInstanceManager mParentReactInstanceManager;
    /**
     * Cached reflective handle to the parent's mIsAttachedToInstance, looked up on first use.
     */
    private Field mFiledAttachedToInstance;
    /**
     * Set after the first onMeasure and never cleared; startReactApplication checks it.
     */
    private boolean mWasMeasured;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    notifyNavNarHeight();
                }
            };

    public MishopReactRootView(Context context) {
        super(context);
    }

    public MishopReactRootView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public MishopReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager,
            String moduleName, @Nullable Bundle initialProperties) {
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties);
        // Before any measure, registration is left to the onMeasure path.
        if (mWasMeasured) {
            getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // True after startReactApplication but before the parent reports attachment; the listener
        // changes are made on the UI thread.
        if (getReactInstanceManager() != null && !getAttachedToInstance()) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing first keeps repeated measures from stacking extra registrations of
                    // the same listener.
                    getViewTreeObserver()
                            .removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                    getViewTreeObserver()
                            .addOnGlobalLayoutListener(mOnGlobalLayoutListener);
                }
            });
        }
        mWasMeasured = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While attached to an instance, the listener is added on window attach; it is always
        // removed on window detach.
        if (getAttachedToInstance()) {
            getViewTreeObserver()
                    .addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver()
                .removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * The payload is {navBarWindowHeight: height from NavBarUtils}, sent through the device event
     * emitter. JS listeners receive it after every global layout pass, not only when the height
     * changes.
     */
    private void notifyNavNarHeight() {
        int navNarHeight = NavBarUtils.getNavigationBarHeight();
        WritableMap event = Arguments.createMap();
        event.putInt("navBarWindowHeight", navNarHeight);
        ReactInstanceManager instanceManager = getReactInstanceManager();
        // Without an instance manager or before a React context exists, the event is dropped.
        ReactContext reactContext = instanceManager != null
                ? instanceManager.getCurrentReactContext() : null;
        if (reactContext != null) {
            reactContext.getJSModule(
                    DeviceEventManagerModule.RCTDeviceEventEmitter.class
            ).emit("didUpdateNavigationBarHeight", event);
        }
    }

    /**
     * Returns false when the field lookup or read fails, so callers then treat the view as not
     * attached.
     */
    private boolean getAttachedToInstance() {
        boolean result = false;
        try {
            if (mFiledAttachedToInstance == null) {
                mFiledAttachedToInstance = ReactRootView.class.getDeclaredField("mIsAttachedToInstance");
                mFiledAttachedToInstance.setAccessible(true);
            }
            // The Field is cached, but the value is read fresh on each call, so a change in
            // attachment is seen.
            result = (boolean) mFiledAttachedToInstance.get(this);
        } catch (Throwable ex) {
            Log.d(TAG, "getAttachedToInstance failed.", ex);
        }
        return result;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        // The parent's private field is read on every call, so a changed or cleared manager is
        // seen. On failure this returns null.
        mParentReactInstanceManager = null;
        try {
            Field fieldReactInstanceManager = ReactRootView.class.getDeclaredField("mReactInstanceManager");
            fieldReactInstanceManager.setAccessible(true);
            mParentReactInstanceManager = (ReactInstanceManager) fieldReactInstanceManager.get(this);
        } catch (Throwable ex) {
            Log.d(TAG, "getReactInstanceManager failed.", ex);
        }

        return mParentReactInstanceManager;
    }

}
