/*
 * Runs queued performance-report tasks one at a time as a started Android service. Each start
 * command calls executeNext. That method peeks at the head of the shared task queue and runs it
 * with the service as callback. onSuccess removes that head and moves on. onFailure or an empty
 * queue stops the service.
 */
package com.xiaomi.shop2.aliveapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xiaomi.shop2.alive.AliveConstans;
import com.xiaomi.shop2.alive.ConnectivityStatManager;
import com.xiaomi.shop2.util.Log;

public class PerformanceRequestService extends Service implements PerformanceRequestTask.Callback {
    private static final String TAG = "PerformanceStatService";
    private PerformanceRequestTaskQueue mTaskQueue;
    /**
     * Set while a task is in flight, so a repeated start command does not launch a second task
     * before the callback clears it.
     */
    private boolean mRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        if (AliveConstans.DEBUG) {
            Log.d(TAG, "onCreate PerformanceRequestService Service");
        }
        mTaskQueue = ConnectivityStatManager.getInstance().getPerformanceRequestTaskQueue();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        executeNext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (AliveConstans.DEBUG) {
            Log.d(TAG, "onDestroy PerformanceRequestService Service");
        }
    }

    private void executeNext() {
        if (!mRunning) {

            PerformanceRequestTask nextTask = null;
            try {
                nextTask = mTaskQueue.peek();
            } catch (Exception e) {
            }
            if (nextTask != null) {
                mRunning = true;
                nextTask.execute(this);
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public void onSuccess() {
        mRunning= false;
        // The head is removed only after success, so a failed task stays at the head of the queue
        // for a later start.
        mTaskQueue.remove();
        executeNext();
    }

    @Override
    public void onFailure() {
        mRunning = false;
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
