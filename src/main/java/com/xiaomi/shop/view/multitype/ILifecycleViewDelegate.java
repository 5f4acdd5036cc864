/*
 * A view delegate that also receives activity lifecycle events as an ActivityLifecycleObserver.
 */
package com.xiaomi.shop.view.multitype;

import android.view.View;

import com.xiaomi.shop.view.multitype.lifecycle.ActivityLifecycleObserver;

public interface ILifecycleViewDelegate<T, V extends View> extends IViewDelegate<T, V>, ActivityLifecycleObserver {
}
