package com.xiaomi.shop2.lifecycle;

/**
 * The app came to the front, went to the back, or closed its last page.
 */
public interface AppLifecycleListenerSpmRef {
    void onEnter();

    void onBackground();

    void onQuit();
}
