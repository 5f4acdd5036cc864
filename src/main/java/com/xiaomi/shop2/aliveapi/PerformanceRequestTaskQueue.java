/*
 * Persistent queue of performance tasks that also starts PerformanceRequestService to drain it.
 * create builds it over a file in the app's files directory. The constructor starts the service at
 * once if the file already holds tasks. add starts it only while an activity is visible; otherwise
 * the new task waits in the file until a later start. Service starts are posted to the UI thread.
 */
package com.xiaomi.shop2.aliveapi;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.alive.AliveConstans;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

import java.io.File;

public class PerformanceRequestTaskQueue extends TaskQueue<PerformanceRequestTask> {
    private static final String FILENAME = "connectivity_performance_task_queue";
    private static final String TAG = "PerformanceRequestTaskQueue";
    private final Context mContext;

    public PerformanceRequestTaskQueue(ObjectQueue<PerformanceRequestTask> delegate, Context context) {
        super(delegate);
        this.mContext = context;
        if (size() > 0) {
            startService();
        }
    }

    @Override
    public void add(PerformanceRequestTask entry)
    {
        super.add(entry);
        if (ShopApp.isActivityVisible()) {
            startService();
        }
    }

    private void startService() {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Intent service = new Intent(mContext, PerformanceRequestService.class);
                mContext.startService(service);
            }
        });
    }

    /**
     * Returns null for a null context or when the file queue cannot be opened.
     */
    public static PerformanceRequestTaskQueue create(Context context) {
        PerformanceRequestTaskQueue taskQueue = null;
        if (context != null) {
            FileObjectQueue.Converter<PerformanceRequestTask> converter = new SerializedConverter<PerformanceRequestTask>();
            final File queueFile = new File(context.getFilesDir(), FILENAME);
            FileObjectQueue<PerformanceRequestTask> delegate;
            try {
                delegate = new FileObjectQueue<PerformanceRequestTask>(queueFile, converter);
                if (AliveConstans.DEBUG) {
                    Log.d(TAG, "FileObjectQueue >> " + delegate.toString());
                }
            } catch (final Exception e) {
                // On failure the queue file is deleted on the background queue and null is
                // returned, so a later create does not reopen the same file.
                AndroidUtil.sAliveRequestQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "Unable to create file queue " + e.toString());
                        try {
                            if (queueFile != null && queueFile.exists()) {
                                Log.e(TAG, "clear file queue " + e.toString());
                                queueFile.delete();
                            }
                        } catch (Exception e1) {

                        }
                    }
                });
                return null;
            }
            taskQueue = new PerformanceRequestTaskQueue(delegate, context);
        }
        return taskQueue;
    }
}
