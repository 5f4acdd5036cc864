/*
 * Lets JavaScript write plain text to the system clipboard and read it back through a callback,
 * using the clipboard service from ShopApp rather than from the React context.
 */
package com.xiaomi.react.packages.modules;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.xiaomi.shop2.ShopApp;

public class MRNClipboardManagerModule extends ReactContextBaseJavaModule {

    public MRNClipboardManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNClipboardManager";
    }

    @ReactMethod
    public void setString(String content) {
        ClipboardManager clipboardManager =
            (ClipboardManager) ShopApp.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever primary clip is present with a single plain-text item labelled "text".
        ClipData clipData = ClipData.newPlainText("text", content);
        clipboardManager.setPrimaryClip(clipData);
    }

    @ReactMethod
    public void getString(Callback callback) {
        if (callback == null) {
            return;
        }
        ClipboardManager clipboardManager =
            (ClipboardManager) ShopApp.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // Starts as "" so an empty clipboard or a non-text first item yields "" rather than null;
        // only the first item of a multi-item clip is read.
        String content = "";
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            // clips holding only a URI or intent have no text
            CharSequence text = clip.getItemAt(0).getText();
            content = text != null ? text.toString() : "";
        }
        callback.invoke(content);
    }
}
