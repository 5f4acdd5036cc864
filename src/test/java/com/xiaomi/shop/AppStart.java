package com.xiaomi.shop;

import com.xiaomi.shop2.util.AndroidUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The start's work on the plugin queue, as a test that signs in needs it done first. */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Waits until the plugin queue has run what the start gave it: its first plugin-provider query
     * runs the provider's process setup, which clears a sign-in made before it once.
     */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AndroidUtil.sPluginQueue.postRunnable(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }
}
