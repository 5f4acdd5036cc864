package com.xiaomi.miot.store.component.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * The store's "RNCWebView" with file choosing: a page's file chooser waits here for the picked
 * files, which come back through the activity result.
 */
public class RNCWebViewManager extends com.reactnativecommunity.webview.RNCWebViewManager {
    public static final int FILE_CHOOSER_REQUEST = 0x6c0;
    private ValueCallback<Uri[]> mFilePathCallback;

    public void setFilePathCallback(ValueCallback<Uri[]> callback) {
        mFilePathCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || mFilePathCallback == null) {
            return;
        }
        Uri result = data == null || resultCode != android.app.Activity.RESULT_OK ? null : data.getData();
        mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        mFilePathCallback = null;
    }
}
