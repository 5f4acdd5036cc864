/*
 * Creates a MultiTypeAdapter for an activity with two item handlers: the type-keyed handler from
 * ViewTypeHandlerBuilder, then an AutoFillItemHandler.
 */
package com.xiaomi.view.type2;

import android.app.Activity;

import com.xiaomi.shop.view.multitype.MultiTypeAdapter;
import com.xiaomi.shop.view.multitype.lifecycle.ActivityLifecycleObservable;

public class ViewTypeHelper {

    public static MultiTypeAdapter createAdapter(Activity activity) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // A new lifecycle observable for each adapter, passed only to the auto-fill handler.
        ActivityLifecycleObservable lifecycleObserver = new ActivityLifecycleObservable(activity);

        adapter.addItemHandler(new ViewTypeHandlerBuilder().build());
        adapter.addItemHandler(new AutoFillItemHandler(activity, lifecycleObserver));
        return adapter;
    }
}
