/*
 * Runs the subclass's onHandleIntent calls one at a time, in arrival order, on a dedicated
 * HandlerThread created in onCreate. Unlike the platform IntentService, it does not stop after
 * each intent: onStartCommand returns START_STICKY, and the service stays alive until a subclass
 * asks it to stop. stopHandlerService stops it unconditionally, while
 * stopHandlerServiceWhenNoEvent stops it only if no intent is waiting. onDestroy quits the looper,
 * which ends the thread.
 */
package com.xiaomi.shop2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.shop2.util.Log;

public abstract class HandlerService extends Service {
    private static final String TAG = "HandlerService";

    private final int MSG_HANDLE_EVENT = 1;
    private final int MSG_EXIT_WHEN_NO_EVENT = 2;
    private final int MSG_EXIT = 3;

    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    private volatile int mLastStartId;
    private String mName;

    public HandlerService(String name) {
        super();
        mName = name;
    }

    @Override
    public void onCreate() {
        // To make it simpler for developers, we create a background processing
        // thread for them
        HandlerThread thread = new HandlerThread("HandlerService[" + mName + "]");
        thread.start();
        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as delivered when the system restarts a sticky service, queues nothing
        // but still updates the last start id.
        if(intent != null) {
            Message msg = mServiceHandler.obtainMessage(MSG_HANDLE_EVENT);
            msg.obj = intent;
            mServiceHandler.sendMessage(msg);
        }
        // Recorded for stopSelf(int): a start delivered after a stop request has been queued makes
        // that stop a no-op.
        mLastStartId = startId;

        return Service.START_STICKY;
    }

    /**
     * The request is queued behind pending intents, so it is checked only after they have run.
     */
    protected void stopHandlerServiceWhenNoEvent() {
        Message msg = mServiceHandler.obtainMessage(MSG_EXIT_WHEN_NO_EVENT);
        mServiceHandler.sendMessage(msg);
    }

    protected void stopHandlerService() {
        Message msg = mServiceHandler.obtainMessage(MSG_EXIT);
        mServiceHandler.sendMessage(msg);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        mServiceLooper.quit();
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_HANDLE_EVENT:
                    onHandleIntent((Intent)msg.obj);
                    break;
                case MSG_EXIT:
                    // Plain stopSelf() stops the service even if starts arrived after the request.
                    stopSelf();
                    Log.d(TAG, "MSG_EXIT, service exit.");
                    break;
                case MSG_EXIT_WHEN_NO_EVENT:
                    //check queue
                    int lastStartId = mLastStartId;
                    if(!hasMessages(MSG_HANDLE_EVENT)) {
                        stopSelf(lastStartId);
                        Log.d(TAG, "MSG_EXIT_WHEN_NO_EVENT, service exit.");
                    } else {
                        Log.d(TAG, "MSG_EXIT_WHEN_NO_EVENT, bug MSG_HANDLE_EVENT exist, service not exit.");
                    }
                    break;
                default:
                    Log.d(TAG, "error message.");
            }
        }
    }
}
