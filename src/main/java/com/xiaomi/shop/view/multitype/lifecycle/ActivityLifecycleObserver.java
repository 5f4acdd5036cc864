/*
 * Receives resume, pause and destroy events of one observed activity, without arguments.
 */
package com.xiaomi.shop.view.multitype.lifecycle;

public interface ActivityLifecycleObserver {

    void onActivityResumed();

    void onActivityPaused();

    void onActivityDestroyed();

}
