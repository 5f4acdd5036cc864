/*
 * Exposes a React Native module that passes view-tree operations from JavaScript to the
 * framework's UIManagerModule. The UIManagerModule is looked up on first use and cached in a
 * field. Every forwarding method calls ensureUIManager before it uses that field, so calls can
 * arrive in any order. takeSnapshotAndSaveToAlbum draws the current activity's window into a
 * bitmap, saves it to the shared image store and reports the outcome through its callback.
 */
package com.xiaomi.react.packages.modules;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.xiaomi.shop2.ShopApp;

import javax.annotation.Nullable;

public class MRNViewManagerModule extends ReactContextBaseJavaModule {

    /**
     * Cached UIManagerModule; it stays null until the first forwarding call runs ensureUIManager.
     */
    private UIManagerModule mUiManagerModule;

    public MRNViewManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Looks up the module only while the cache is empty, so every later call reuses the same
     * instance.
     */
    private void ensureUIManager() {
        if (mUiManagerModule == null) {
            mUiManagerModule = this.getReactApplicationContext().getNativeModule(UIManagerModule.class);
        }
    }

    @ReactMethod
    public void setChildren(
            Integer containerTag,
            ReadableArray reactTags) {
        ensureUIManager();
        mUiManagerModule.setChildren(containerTag, reactTags);
    }

    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ensureUIManager();
        mUiManagerModule.createView(tag, className, rootViewTag, props);
    }

    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        ensureUIManager();
        mUiManagerModule.updateView(tag, className, props);
    }

    @ReactMethod
    public void replaceExistingNonRootView(
            Integer oldTag,
            Integer newTag) {
        ensureUIManager();
        mUiManagerModule.replaceExistingNonRootView(oldTag, newTag);
    }

    /**
     * The four optional arrays are passed on exactly as received, null included.
     */
    @ReactMethod
    public void manageChildren(
            int tag,
            @Nullable ReadableArray moveFrom,
            @Nullable ReadableArray moveTo,
            @Nullable ReadableArray addChildTags,
            @Nullable ReadableArray addAtIndices,
            @Nullable ReadableArray removeAtIndices) {
        ensureUIManager();
        mUiManagerModule.manageChildren(tag, moveFrom, moveTo, addChildTags, addAtIndices, removeAtIndices);
    }

    /**
     * commandId is a Dynamic, so JavaScript may send the command either as a number or as a string
     * name.
     */
    @ReactMethod
    public void dispatchViewManagerCommand(
            int reactTag,
            Dynamic commandId,
            ReadableArray commandArgs) {
        ensureUIManager();
        mUiManagerModule.dispatchViewManagerCommand(reactTag, commandId, commandArgs);
    }

    /**
     * The callback is handed on unchanged, so the measured values come from UIManagerModule and
     * not from this class.
     */
    @ReactMethod
    public void measure(int reactTag, Callback callback) {
        ensureUIManager();
        mUiManagerModule.measure(reactTag, callback);
    }

    @ReactMethod
    public void measureInWindow(int reactTag, Callback callback) {
        ensureUIManager();
        mUiManagerModule.measureInWindow(reactTag, callback);
    }

    /**
     * Both callbacks are passed on in this order, error first and success second.
     */
    @ReactMethod
    public void measureLayoutRelativeToParent(int reactTag, Callback errorCallback, Callback successCallback) {
        ensureUIManager();
        mUiManagerModule.measureLayoutRelativeToParent(reactTag, errorCallback, successCallback);
    }
    @ReactMethod
    public void blur(Integer reactTag) {
    }

    @ReactMethod
    public void focus(Integer reactTag) {
    }

    @ReactMethod
    public void measureViewsInRect(
            ReadableMap viewsToMeasure, Integer cb1, Callback cb2) {
    }

    /**
     * Captures the decor view, so the image holds everything drawn in the window. If there is no
     * current activity, or it is finishing, result stays false and only the callback runs.
     */
    @ReactMethod
    public void takeSnapshotAndSaveToAlbum(Callback callback) {
        boolean result = false;
        Activity activity = getCurrentActivity();
        if (null != activity && !activity.isFinishing()) {
            View decorView = activity.getWindow().getDecorView();
            // The drawing cache must be enabled and built before getDrawingCache returns the
            // view's current contents.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();

            Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
            result = storeSnapshotToAlbum(bitmap);
        }

        // With a null callback the outcome is dropped.
        if (null != callback) {
            WritableMap ret = null;
            if (!result) {
                ret = Arguments.createMap();
                ret.putInt("code", -1);
            }
            // Success passes null and failure passes a map with code -1, so JavaScript tells them
            // apart by whether an argument arrived.
            callback.invoke(ret);
        }
    }

    /**
     * insertImage returns the new image's content URI string, or null on failure. A null or empty
     * result counts as failure. On success, a media-scanner intent carrying that URI is broadcast
     * through the app-wide context.
     */
    private boolean storeSnapshotToAlbum(Bitmap bitmap) {
        // A null bitmap returns false without touching the media store.
        if (null == bitmap) {
            return false;
        }

        String name = "snapshot";
        String title = "mishop";
        String description = name;
        ContentResolver resolver = ShopApp.instance.getContentResolver();
        String ret = MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
        boolean success = !TextUtils.isEmpty(ret);
        if (success) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse(ret);
            intent.setData(contentUri);
            ShopApp.instance.sendBroadcast(intent);
        }

        return success;
    }


    /**
     * Name under which JavaScript reaches this module.
     */
    @Override
    public String getName() {
        return "MRNViewManager";
    }
}
