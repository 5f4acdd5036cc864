package com.xiaomi.shop.permission;

/**
 * Told when the headless permission fragment is destroyed with its host activity.
 */
public interface OnLifecycleListener {
    void onDestroy();
}
