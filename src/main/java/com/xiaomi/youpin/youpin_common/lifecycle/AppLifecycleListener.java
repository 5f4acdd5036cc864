package com.xiaomi.youpin.youpin_common.lifecycle;

/**
 * The app as a whole entering, going to the background and quitting.
 */
public interface AppLifecycleListener {
    void onEnter();

    void onQuit();

    void onBackground();
}
