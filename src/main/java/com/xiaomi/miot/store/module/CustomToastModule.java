/*
 * Shows a toast with text from JS through the module CustomToast, short or long as the boolean
 * says.
 */
package com.xiaomi.miot.store.module;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * 提示：短时或长时显示一条文字
 */
public class CustomToastModule extends ReactContextBaseJavaModule {

    public CustomToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "CustomToast";
    }

    @ReactMethod
    public void show(final String message, final boolean longDuration) {
        // React methods are called off the main thread, so the toast is posted to the UI thread.
        // True picks LENGTH_LONG and false picks LENGTH_SHORT.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getReactApplicationContext(), message,
                        longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
