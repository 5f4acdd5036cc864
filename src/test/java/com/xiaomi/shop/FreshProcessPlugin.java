package com.xiaomi.shop;

import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.AndroidUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test starts the app as a new process would: a serial queue of shop2's AndroidUtil whose
 * thread an earlier test's late work ended (that work outlived its test's application) gets a new
 * thread, the sign-in state (LoginManager and the listeners earlier applications left on it) starts anew, and Picasso's process-wide instance is released before the application installs its own.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            if (started(com.squareup.picasso.Picasso.class)) {
                AppStart.releasePicasso();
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
                    if (!queue.handler.getLooper().getThread().isAlive()) {
                        handler.set(queue, new AndroidUtil.DispatchQueue(f.getName()).handler);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
