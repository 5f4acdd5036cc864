/*
 * Reloads every module named in a map as one request, and each module's own map entry receives
 * that module's result. The method does this by posting a MiRNReloadRNTask to the main thread. A
 * flag rejects new requests while a reload chain is running; the task's overall callback clears it
 * on success or failure.
 */
package com.xiaomi.mirn.channel.reload;

import android.os.Handler;
import android.os.Looper;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;

import java.util.HashMap;

public class MiRNRecycleReload {

    private boolean recycleReloading = false;
    /**
     * Bound to the main looper, so the task's first load starts on the main thread after this
     * method has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IMiRNAppDispatcher mDelegate;

    public MiRNRecycleReload(IMiRNAppDispatcher dispatcher) {
        Assertions.assertNotNull(dispatcher);
        mDelegate = dispatcher;
    }

    public void recycleForceUpdateModules(HashMap<String, IMiRNReactCallback<Boolean>> map) {
        if (map == null || map.size() <= 0) {
            return;
        }
        if (recycleReloading) {
            return;
        } else {
            recycleReloading = true;
        }
        // Each module reports through its own entry in the map; the load callback only clears the
        // flag once the chain ends, so a later call reloads again.
        MiRNReloadRNTask task = new MiRNReloadRNTask(map, mDelegate, new IMiRNLoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess(String bundleName) {
                recycleReloading = false;
            }

            @Override
            public void onLoadFailure(String bundleName) {
                recycleReloading = false;
            }
        });
        mHandler.post(task);
    }
}
