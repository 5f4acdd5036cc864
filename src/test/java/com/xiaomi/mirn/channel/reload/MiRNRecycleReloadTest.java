/*
 * Checks that MiRNRecycleReload can reload forced-update modules in two rounds. A dynamic-proxy
 * dispatcher records every loadBundle call and reports success at once, and the loads are counted
 * after both rounds.
 */
package com.xiaomi.mirn.channel.reload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.mirn.env.api.callback.IMiRNLoadCallback;
import com.xiaomi.mirn.env.api.callback.IMiRNReactCallback;
import com.xiaomi.mirn.env.api.dispatcher.IMiRNAppDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiRNRecycleReloadTest {

    @Test
    public void aSecondReloadAfterTheFirstEndsLoadsAgain() {
        List<String> loaded = new ArrayList<>();
        // The proxy answers loadBundle by recording the module name and calling onLoadSuccess
        // straight away. Every other dispatcher method returns null.
        IMiRNAppDispatcher dispatcher = (IMiRNAppDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMiRNAppDispatcher.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadBundle")) {
                        loaded.add((String) args[0]);
                        ((IMiRNLoadCallback) args[1]).onLoadSuccess((String) args[0]);
                    }
                    return null;
                });
        MiRNRecycleReload reload = new MiRNRecycleReload(dispatcher);
        HashMap<String, IMiRNReactCallback<Boolean>> modules = new HashMap<>();
        modules.put("home", ok -> { });

        reload.recycleForceUpdateModules(modules);
        shadowOf(Looper.getMainLooper()).idle();
        // The second round starts only after the main looper has run the first round's queued
        // work, so it exercises a reload that comes after the first one has ended.
        reload.recycleForceUpdateModules(modules);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, loaded.size());
    }
}
