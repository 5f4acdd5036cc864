package com.xiaomi.shop;

import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.AndroidUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test starts the app as a new process would: each serial queue of shop2's AndroidUtil gets a
 * new thread and the old one quits, so that an earlier test's late work (which outlives its test's
 * application) neither runs into this test nor leaves a queue whose thread it ended; an earlier
 * test's loader tasks end before this test's main looper is cleared, and its network requests are
 * cancelled so that their answers are not delivered into this test; the sign-in state
 * (LoginManager and the listeners earlier applications left on it) starts anew; and Picasso's
 * process-wide instance is released before the application installs its own.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            if (started(android.os.AsyncTask.class)) {
                awaitIdle((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (started(com.squareup.picasso.Picasso.class)) {
                AppStart.releasePicasso();
            }
            if (started(com.xiaomi.shop2.io.http.RequestQueueManager.class)) {
                Field queue = com.xiaomi.shop2.io.http.RequestQueueManager.class.getDeclaredField("mRequestQueue");
                queue.setAccessible(true);
                com.android.volley.RequestQueue old = (com.android.volley.RequestQueue) queue.get(
                        com.xiaomi.shop2.io.http.RequestQueueManager.getInstance());
                if (old != null) {
                    old.cancelAll((com.android.volley.RequestQueue.RequestFilter) request -> true);
                }
            }
            if (started(LoginManager.class)) {
                Field instance = LoginManager.class.getDeclaredField("sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            if (!started(AndroidUtil.class)) {
                return;
            }
            Field handler = AndroidUtil.DispatchQueue.class.getField("handler");
            handler.setAccessible(true);
            for (Field f : AndroidUtil.class.getFields()) {
                if (f.getType() == AndroidUtil.DispatchQueue.class) {
                    AndroidUtil.DispatchQueue queue = (AndroidUtil.DispatchQueue) f.get(null);
                    android.os.Looper old = queue.handler.getLooper();
                    handler.set(queue, new AndroidUtil.DispatchQueue(f.getName()).handler);
                    old.quit();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets an earlier test's loader tasks end before the main looper is cleared, so that their results
     * are cleared with it instead of reaching this test's start (they touch that test's views).
     */
    private static void awaitIdle(java.util.concurrent.ThreadPoolExecutor pool) {
        long end = System.currentTimeMillis() + 5000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether an earlier test already initialised the class (asking does not initialise it). */
    private static boolean started(Class<?> type) throws ReflectiveOperationException {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        return !(Boolean) unsafe.getClass().getMethod("shouldBeInitialized", Class.class)
                .invoke(unsafe, type);
    }
}
