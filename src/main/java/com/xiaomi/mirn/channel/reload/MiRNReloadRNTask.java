/*
 * Reloads the bundles named by a map's keys one at a time, reposting itself to the main thread
 * after each success. run loads the module at the current index. The success callback advances the
 * index and either posts the next step or, after the last module, reports the whole chain done. A
 * failure stops the chain and reports it. Each module's own map callback gets true or false, after
 * the chain callback.
 */
package com.xiaomi.mirn.channel.reload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiRNReloadRNTask implements Runnable {

    /**
     * Only ever incremented, so a single instance walks the list once.
     */
    private int index;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> moduleList;
    private final HashMap<String, IMiRNReactCallback<Boolean>> map;
    private final IMiRNAppDispatcher dispatcher;
    private final IMiRNLoadCallback loadCallback;

    public MiRNReloadRNTask(@NonNull HashMap<String, IMiRNReactCallback<Boolean>> map, @NonNull IMiRNAppDispatcher dispatcher, @Nullable IMiRNLoadCallback loadCallback) {
        Assertions.assertNotNull(map);
        // The load order follows HashMap iteration, not the order in which entries were added.
        moduleList = new ArrayList<>();
        for (Map.Entry<String, IMiRNReactCallback<Boolean>> entry : map.entrySet()) {
            if (entry != null) {
                moduleList.add(entry.getKey());
            }
        }
        this.map = map;
        this.dispatcher = dispatcher;
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        // With an empty list this reports success with a null name and loads nothing.
        if (index > moduleList.size() - 1) {
            if (loadCallback != null) {
                loadCallback.onLoadSuccess(null);
            }
            return;
        }
        String moduleName = moduleList.get(index);
        final IMiRNReactCallback<Boolean> callback = map.get(moduleName);
        dispatcher.loadBundle(moduleName, new IMiRNLoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess(String module) {
                index++;
                // With two modules, the first success sets index to 1 and posts the task again.
                // The second sets it to 2, so the chain callback fires with this module's name.
                if (index >= moduleList.size()) {
                    if (loadCallback != null) {
                        loadCallback.onLoadSuccess(module);
                    }
                } else {
                    // Posting instead of calling run directly lets this callback return before the
                    // next load begins.
                    handler.post(MiRNReloadRNTask.this);
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onLoadFailure(String error) {
                if (loadCallback != null) {
                    loadCallback.onLoadFailure(error);
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
