/*
 * Connects a WebView file input to the system chooser. openFileChooser keeps the page's callback
 * and starts the chooser, and the activity must pass the matching result to onResult, which
 * answers the callback.
 */
package com.norlatix.sdk.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets the page's file input pick images through the system chooser.
 */
public class ImageSelector {
    private final Activity mActivity;
    private ValueCallback<Uri[]> mCallback;

    public ImageSelector(Activity activity) {
        mActivity = activity;
    }

    public void openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // Only one callback is held, so a new request replaces any pending one.
        mCallback = callback;
        // Without params, the fallback intent asks for any image content.
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            mActivity.startActivityForResult(intent, NorlatixWebActivity.REQUEST_CODE_SELECT_IMAGE);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the request is answered at once as cancelled, so
            // the page still gets a reply.
            onResult(Activity.RESULT_CANCELED, null);
        }
    }

    public void onResult(int resultCode, Intent data) {
        if (mCallback != null) {
            // parseResult turns a cancel or missing data into null. Clearing the callback
            // afterwards means a second result is ignored.
            mCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mCallback = null;
        }
    }
}
