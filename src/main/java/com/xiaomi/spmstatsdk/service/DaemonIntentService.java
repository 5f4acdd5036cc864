/*
 * Runs a host Service's work on its own HandlerThread and stops the host after a quiet period.
 * onCreate must run first, since it starts the thread and builds the handler that onStartCommand
 * posts to. Each non-null intent becomes a MSG_HANDLE_EVENT handled by the subclass's
 * onHandleIntent, after which any pending exit is cancelled and a new MSG_EXIT_SERVICE is
 * scheduled mExitInterval later. When that exit fires, doTheLastWork may extend the life by one
 * more interval before the host is stopped.
 */
package com.xiaomi.spmstatsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class DaemonIntentService extends AbstractService {
    private static final String TAG = "DaemonIntentService";

    private String mName;
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    private final int MSG_HANDLE_EVENT = 1;
    private final int MSG_EXIT_SERVICE = 2;
    /**
     * Delay in milliseconds from the last handled intent to the exit check, and from the first
     * exit check to its retry.
     */
    private long mExitInterval;

    public DaemonIntentService(Service service, String name, long interval) {
        super(service);
        mExitInterval = interval;
        mName = name;
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("DaemonIntentService[" + mName + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky restart can deliver, is ignored and does not reset the exit
        // countdown.
        if(intent!=null){
            Message msg = mServiceHandler.obtainMessage(MSG_HANDLE_EVENT);
            msg.obj = intent;
            mServiceHandler.sendMessage(msg);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Quitting ends the worker thread and drops any messages still queued, including a pending
        // exit message.
        mServiceLooper.quit();
    }

    protected abstract boolean doTheLastWork();

    protected abstract void onHandleIntent(Intent intent);

    private final class ServiceHandler extends Handler {

        private boolean mIsInLastWork = false;

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT_SERVICE:
                    // The first exit message calls doTheLastWork. If that returns true, exit is
                    // retried after another mExitInterval. Until a new intent resets mIsInLastWork,
                    // a later exit message stops the service without calling doTheLastWork.
                    if (!mIsInLastWork && doTheLastWork()) {
                        Log.d(TAG, "doTheLastWork return true, send MSG_EXIT_SERVICE to continue.");
                        mIsInLastWork = true;
                        mServiceHandler.sendEmptyMessageDelayed(MSG_EXIT_SERVICE, mExitInterval);
                    } else {
                        // mParent is a SoftReference, so the Service may already be collected; in
                        // that case only the worker thread is ended.
                        Service parent = mParent.get();
                        if (parent != null) {
                            Log.d(TAG, "activity is invisible, service exit.");
                            parent.stopSelf(-1);
                        } else {
                            Log.d(TAG, "service'ref is null, exit the looper.");
                            mServiceLooper.quit();
                        }
                    }
                    break;
                case MSG_HANDLE_EVENT:
                    try {
                        onHandleIntent((Intent) msg.obj);
                    } catch (Exception e) {
                        Log.e(TAG, "onHandleIntent crash.", e);
                    }
                    // Restarts the quiet-period countdown; with a 2-minute interval, intents at 0s
                    // and 90s move the exit check to 210s.
                    mServiceHandler.removeMessages(MSG_EXIT_SERVICE);
                    mIsInLastWork = false;
                    mServiceHandler.sendEmptyMessageDelayed(MSG_EXIT_SERVICE, mExitInterval);
                    break;
                default:
                    Log.d(TAG, "error message.");
                    break;
            }
        }
    }
}
