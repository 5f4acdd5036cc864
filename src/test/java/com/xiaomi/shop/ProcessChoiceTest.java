/*
 * Checks that MainApplication.onCreate runs one of three set-up hooks, chosen by the name of the
 * current process. setUpFor makes the shadowed ActivityManager report a single process that has
 * this pid and the given name. It then attaches a fresh ProbeApp to the test application's base
 * context, calls onCreate and returns the word of the hook that ran. ProbeApp overrides the hooks
 * to record that word, so the real set-up never runs.
 */
package com.xiaomi.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** MainApplication.onCreate picks the set-up by the name of the process it starts in. */
@RunWith(RobolectricTestRunner.class)
public class ProcessChoiceTest {

    /** Each test's application installs its own Picasso; a process would do it once. */
    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }


    /** Records which set-up onCreate picked instead of running it. */
    static class ProbeApp extends MainApplication {
        /**
         * Stays "none" when onCreate calls none of the three hooks.
         */
        String ran = "none";

        void attach(Context base) {
            // attachBaseContext is protected; this wrapper lets setUpFor give the context before
            // calling onCreate, in the order the system uses.
            attachBaseContext(base);
        }

        @Override
        public void onInit() {
            ran = "main";
        }

        @Override
        public void onInitPushProcess() {
            ran = "push";
        }

        @Override
        public void onInitPluginUpdateProcess() {
            ran = "update";
        }
    }

    private static String setUpFor(String processName) {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = processName;
        // The entry carries this process's own pid, as android.os.Process.myPid reports it.
        info.pid = android.os.Process.myPid();
        shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        ProbeApp app = new ProbeApp();
        app.attach(base);
        app.onCreate();
        return app.ran;
    }

    @Test
    public void processNamePicksTheSetUp() {
        // Both package names lead to the main set-up; the ":mishop.push" and ":mishop.update"
        // suffixes pick their hooks, and any other suffix picks none.
        assertEquals("main", setUpFor("com.xiaomi.shop"));
        assertEquals("main", setUpFor("com.xiaomi.padshop"));
        assertEquals("push", setUpFor("com.xiaomi.shop:mishop.push"));
        assertEquals("update", setUpFor("com.xiaomi.shop:mishop.update"));
        assertEquals("none", setUpFor("com.xiaomi.shop:other"));
    }
}
