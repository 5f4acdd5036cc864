/*
 * Runs a callable with a time limit when called on the main thread, handing it to a shared cached
 * pool and waiting for it, and runs it directly on any other thread; any failure yields null.
 */
package com.xiaomi.jr.annotation.anr;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A utility to handle ANR
 */
public class ANRProcessor {

    public static Executor sExecutor = Executors.newCachedThreadPool();

    public static Object delegate(final Callable<Object> method, long timeout) {
        Object result = null;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Callable<Object> task = new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return method.call();
                }
            };
            FutureTask ft = new FutureTask(task);
            sExecutor.execute(ft);
            try {
                // Blocks at most timeout ms; on timeout, exception or interruption the stack trace
                // is printed, result stays null, and the task may keep running in the pool.
                result = ft.get(timeout, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                return method.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
