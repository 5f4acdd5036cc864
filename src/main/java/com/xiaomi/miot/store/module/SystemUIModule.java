/*
 * Gives JS the status bar height in dp as the constant statusBarHeight. It also switches the
 * current activity's status bar icons between dark and light.
 */
package com.xiaomi.miot.store.module;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 状态栏：高度常量，深色/浅色图标
 */
public class SystemUIModule extends ReactContextBaseJavaModule {

    public SystemUIModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "SystemUI";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        Resources res = getReactApplicationContext().getResources();
        // The height comes from the platform dimen status_bar_height. When that resource is
        // missing, id is 0 and the constant is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        float density = res.getDisplayMetrics().density;
        // Pixels are divided by density to give dp, so 72 px at density 3.0 gives 24.0. Both
        // branches of the conditional are promoted to float, so the missing case sends 0.0.
        constants.put("statusBarHeight", id > 0 ? res.getDimensionPixelSize(id) / density : 0);
        return constants;
    }

    /** Dark status bar icons on a light page, light icons otherwise. */
    @ReactMethod
    public void setStatusBarDarkMode(final boolean dark) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Window views may only be changed on the UI thread. The activity is captured before
        // posting, so the change goes to the activity that was in front when JS called.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decor = activity.getWindow().getDecorView();
                int flags = decor.getSystemUiVisibility();
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons. Only that bit is set or
                // cleared, and every other visibility flag on the decor view is kept.
                flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(flags);
            }
        });
    }
}
