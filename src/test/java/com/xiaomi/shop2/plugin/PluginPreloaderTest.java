/*
 * Runs two independent checks on plugin loading. The first waits for PluginInfoManager to load the
 * plugin list, then preloads a built-in plugin and an unknown id through one recording listener.
 * It expects success then finish for 100, and only finish for 999, in that order. The second
 * writes a three-byte patch file and checks that UpgradePatch.tryPatch refuses it and leaves both
 * the PluginInfo and the file as they were. It also checks that tryPatch refuses when no patch
 * path is set.
 */
package com.xiaomi.shop2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.plugin.lib.PluginPreloadListener;
import com.xiaomi.shop2.plugin.smartUpdate.lib.patch.UpgradePatch;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plugins warmed ahead of their first page, and plugin patches, which only a verified signature lets in. */
@RunWith(RobolectricTestRunner.class)
public class PluginPreloaderTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void theBuiltInHomePluginIsPreloadedAndAnUnknownOneOnlyFinishes() throws Exception {
        // The callbacks arrive while the test thread sleeps in the loop below, so a
        // CopyOnWriteArrayList keeps the adds and the later toString consistent.
        List<String> calls = new CopyOnWriteArrayList<>();
        PluginPreloadListener listener = new PluginPreloadListener() {
            @Override
            public void onSuccess(String pluginId) {
                calls.add("loaded " + pluginId);
            }

            @Override
            public void onError(String pluginId, Exception e) {
                calls.add("failed " + pluginId);
            }

            @Override
            public void onFinish(String pluginId) {
                calls.add("done " + pluginId);
            }
        };
        // the start loads the plugin list first
        for (int i = 0; i < 200 && !PluginInfoManager.getInstance().pluginHasInited(); i++) {
            Thread.sleep(50);
        }
        PluginPreloader.preload("100", listener);
        PluginPreloader.preload("999", listener);
        // Three calls are expected in all: loaded and done for 100, done for 999; the loop ends
        // once three are recorded or after 10 s.
        for (int i = 0; i < 200 && calls.size() < 3; i++) {
            Thread.sleep(50);
        }
        // The exact string also fixes the order: plugin 100's success comes before its finish, and
        // both before 999's finish.
        assertEquals("[loaded 100, done 100, done 999]", calls.toString());
    }

    @Test
    public void aPatchWhoseSignatureIsNotVerifiedIsNotApplied() throws Exception {
        File dir = new File(ShopApp.instance.getCacheDir(), "patch_plugin/101");
        dir.mkdirs();
        File patch = new File(dir, "101.patch");
        // Three arbitrary bytes carry no valid signature for the patch to be verified with.
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(new byte[] {1, 2, 3});
        }
        PluginInfo info = new PluginInfo();
        info.id = "101";
        info.localPatchPath = patch.getPath();
        info.localPath = "old.apk";
        // tryPatch returns false, and localPath, patchStatus (0) and the patch file must all be
        // left as they were.
        assertFalse(new UpgradePatch().tryPatch(ShopApp.instance, info, null));
        assertEquals("old.apk", info.localPath);
        assertEquals(0, info.patchStatus);
        assertTrue(patch.exists());
        // With no patch path at all, tryPatch must also return false rather than throw.
        info.localPatchPath = null;
        assertFalse(new UpgradePatch().tryPatch(ShopApp.instance, info, null));
    }
}
