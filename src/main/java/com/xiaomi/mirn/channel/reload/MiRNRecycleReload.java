package com.xiaomi.mirn.channel.reload;

import android.os.Handler;
import android.os.Looper;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;

import java.util.HashMap;

public class MiRNRecycleReload {

    private boolean recycleReloading = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IMiRNAppDispatcher mDelegate;

    public MiRNRecycleReload(IMiRNAppDispatcher dispatcher) {
        Assertions.assertNotNull(dispatcher);
        mDelegate = dispatcher;
    }

    /**
     * Null or empty maps are ignored, and calls are dropped while recycleReloading is set.
     */
    public void recycleForceUpdateModules(HashMap<String, IMiRNReactCallback<Boolean>> map) {
        if (map == null || map.size() <= 0) {
            return;
        }
        if (recycleReloading) {
            return;
        } else {
            recycleReloading = true;
        }
        // With no load callback, each module reports only through its own entry in the map.
        MiRNReloadRNTask task = new MiRNReloadRNTask(map, mDelegate, null);
        mHandler.post(task);
    }
}
