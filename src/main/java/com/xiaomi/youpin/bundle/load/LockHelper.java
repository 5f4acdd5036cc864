package com.xiaomi.youpin.bundle.load;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * @description: Bundle 的锁助手
 */

public class LockHelper {
    /**
     * One single-permit semaphore per module name. The map is only read or changed while holding
     * LOCK.
     */
    private static final HashMap<String, Semaphore> MODULE_LOCKS = new HashMap<>();
    private static final Object LOCK = new Object();

    /**
     * 内部方法，确保 synchronized 代码块
     */
    @NonNull private static Semaphore getModuleSemaphore(@NonNull String module) {
        Semaphore result = MODULE_LOCKS.get(module);
        if (result == null) {
            result = new Semaphore(1);
            MODULE_LOCKS.put(module, result);
        }
        return result;
    }

    /**
     * 内部方法，确保 synchronized 代码块
     */
    private static boolean acquireModule(@NonNull String module) {
        // Waits at most 2000 ms for the permit and gives false without it. An InterruptedException
        // is caught here and gives false.
        Semaphore semaphore;
        synchronized (LOCK) {
            semaphore = getModuleSemaphore(module);
        }
        try {
            return semaphore.tryAcquire(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 锁定某个 module
     */
    public static boolean lockModule(@NonNull String module) {
        // Waits for the permit outside LOCK, so the holder can unlock meanwhile.
        boolean result = acquireModule(module);
        if (Thread.currentThread().isInterrupted()) {
            if (result) {
                // 被打断的必须释放锁
                unlockModule(module);
            }
            return false;
        }
        return result;
    }

    /**
     * 释放某个 module 的锁，在 synchronized 代码块中执行
     */
    public static void unlockModule(@NonNull String module) {
        // Does nothing for a module that has never been locked or has been removed by release().
        synchronized (LOCK) {
            Semaphore semaphore = MODULE_LOCKS.get(module);
            if (semaphore != null) {
                semaphore.release();
            }
        }
    }

    /**
     * 释放所有的 Module LOCK
     */
    public static void release() {
        synchronized (LOCK) {
            Set<Map.Entry<String, Semaphore>> entries = MODULE_LOCKS.entrySet();
            if (entries.size() > 0) {
                for (Map.Entry<String, Semaphore> entry : entries) {
                    entry.getValue().release();
                }
            }
            MODULE_LOCKS.clear();
        }
    }
}
