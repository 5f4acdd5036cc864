/*
 * HandlerThread that, once started, keeps a message pending on its own looper. Every message it
 * handles schedules another empty message two hours (7,200,000 ms) later.
 */
package com.xiaomi.youpin.common.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class MessageHandlerThread extends HandlerThread {

    private static final int MSG_EMPTY_MSG = 1;
    private static final int DUR_TIME = 2 * 60 * 60 * 1000;

    private Handler mHandler;

    public MessageHandlerThread(String name) {
        super(name);
    }

    public MessageHandlerThread(String name, int priority) {
        super(name, priority);
    }

    /**
     * Must run after super.start(): getLooper() waits for the thread's looper and returns null if
     * the thread is not alive.
     */
    void init() {
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mHandler.sendEmptyMessageDelayed(MSG_EMPTY_MSG, DUR_TIME);
            }
        };
        mHandler.sendEmptyMessageDelayed(MSG_EMPTY_MSG, DUR_TIME);
    }

    @Override
    public synchronized void start() {
        super.start();
        init();
    }
}
