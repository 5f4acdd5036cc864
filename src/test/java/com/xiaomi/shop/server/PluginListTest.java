/*
 * Runs the plugin manager's network fetch on a separate thread against the local server, then
 * reads the manager's private net cache by reflection. Because the answer is delivered on the main
 * looper, the test keeps idling that looper for as long as the fetch thread lives. It then checks
 * the root fragments of plugins 100 and 117 and that no emergency plugin came in the list.
 */
package com.xiaomi.shop.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash's fetch of the plugin list (v1 apkversion/plugin) fills the net cache from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginListTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void netCacheHoldsTheServersPlugins() throws Exception {
        LocalServer.start();
        PluginInfoManager manager = PluginInfoManager.getInstance();
        // the splash presenter fetches on a pool thread; the answer is delivered on the main looper
        Thread fetch = new Thread(manager::doInitAllPluginInfoFromNet);
        fetch.start();
        // Idles the main looper between joins of 20 ms, so work posted there can run while the
        // fetch thread is still alive.
        while (fetch.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            fetch.join(20);
        }
        // mNetCache is private, so the test can only reach it by reflection, and renaming the
        // field breaks this test.
        Field f = PluginInfoManager.class.getDeclaredField("mNetCache");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<PluginInfo> cache = (List<PluginInfo>) f.get(manager);
        // findFirst().get() throws NoSuchElementException if no plugin has id 100, so the test
        // fails there without an assertion message.
        PluginInfo home = cache.stream().filter(p -> "100".equals(p.id)).findFirst().get();
        assertEquals("com.xiaomi.shop2.fragment.MainFragment", home.rootFragment);
        assertEquals("com.xiaomi.chat.fragment.RootFragment", cache.stream().filter(p -> "117".equals(p.id)).findFirst().get().rootFragment);
        assertFalse(manager.isNetCacheHasEmergencyPlugin());
    }
}
