/*
 * Lazily creates and starts one shared HandlerThread named default_fps_thread and returns it on
 * every call. Double-checked locking on a volatile field ensures concurrent first calls create
 * only one thread.
 */
package com.xiaomi.shop2.monitor.fps;

import android.os.HandlerThread;
import android.util.Log;

/**
 *获取FrameTracer工程默认的HandlerThread.
 *name:default_fps_thread
 */
public class FpsHandlerThread {
    public static final String FPS_THREAD_NAME = "default_fps_thread";
    private volatile static HandlerThread defaultHandlerThread;
    public static HandlerThread getDefaultHandlerThread(){
        if (defaultHandlerThread == null) {
            synchronized (FpsHandlerThread.class) {
                if (defaultHandlerThread == null) {
                    defaultHandlerThread = new HandlerThread(FPS_THREAD_NAME);
                    defaultHandlerThread.start();
                }
            }
        }
        Log.d("doFrame", "getDefaultHandlerThread: ");
        return defaultHandlerThread;
    }

}
