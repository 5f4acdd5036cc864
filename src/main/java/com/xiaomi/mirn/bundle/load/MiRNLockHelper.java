/*
 * Per app-and-module mutual exclusion built from one-permit semaphores kept in a static map keyed
 * "app_module". The map is touched only under LOCK, but the wait for a permit happens outside it,
 * so one blocked module never stalls the others. Callers pair lockModule with unlockModule;
 * release frees every waiter and forgets all semaphores, so later locks start with fresh ones.
 */
package com.xiaomi.mirn.bundle.load;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MiRNLockHelper {

    private static final HashMap<String, Semaphore> MODULE_LOCKS = new HashMap<>();

    private final static Object LOCK = new Object();

    @NonNull
    private static Semaphore getModuleSemaphore(@NonNull String appName, @NonNull String moduleName) {
        String key = getKey(appName, moduleName);
        Semaphore module;
        if ((module = MODULE_LOCKS.get(key)) == null) {
            module = new Semaphore(1);
            MODULE_LOCKS.put(key, module);
        }
        return module;
    }

    private static boolean acquireModule(@NonNull String appName, @NonNull String moduleName) {
        Semaphore moduleSemaphore;
        synchronized (LOCK) {
            moduleSemaphore = getModuleSemaphore(appName, moduleName);
        }
        try {
            // Gives up after the timeout if no permit was obtained
            return moduleSemaphore.tryAcquire(2000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean lockModule(@NonNull String appName, @NonNull String moduleName) {
        boolean lock = acquireModule(appName, moduleName);
        // An interrupt that arrives after the permit was taken returns the permit before reporting
        // failure.
        if (Thread.currentThread().isInterrupted()) {
            if (lock) {
                unlockModule(appName, moduleName);
            }
            return false;
        }
        return lock;
    }

    public static void unlockModule(@NonNull String appName, @NonNull String moduleName) {
        synchronized (LOCK) {
            String key = getKey(appName, moduleName);
            Semaphore semaphore = MODULE_LOCKS.get(key);
            if (semaphore != null) {
                // Semaphores have no owner, so any thread can release; a key never locked is
                // ignored.
                semaphore.release();
            }
        }
    }

    public static void release() {
        synchronized (LOCK) {
            Set<Map.Entry<String, Semaphore>> entries = MODULE_LOCKS.entrySet();
            if (entries.size() > 0) {
                for (Map.Entry<String, Semaphore> mapping : entries) {
                    mapping.getValue().release();
                }
            }
            MODULE_LOCKS.clear();
        }
    }

    private static String getKey(@NonNull String appName, @NonNull String moduleName) {
        return appName + "_" + moduleName;
    }

}
