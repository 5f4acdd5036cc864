/*
 * sendWakefulWork takes a hold on the single static lock, with a ten-minute timeout, and then
 * starts the service. onHandleIntent runs the subclass's doWakefulWork on IntentService's worker
 * thread and drops one hold in finally, even if the work throws. Every send and every handled
 * intent share the same reference-counted lock, so holds and releases balance by count.
 */
package com.xiaomi.shop2.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService whose work runs under a partial wake lock taken when the work is sent and
 * released when doWakefulWork returns.
 */
public abstract class WakefulIntentService extends IntentService {
    private static final String LOCK_NAME = "com.xiaomi.shop2.wakeful.WakefulIntentService";
    private static PowerManager.WakeLock sLockStatic;

    public WakefulIntentService(String name) {
        super(name);
        // With redelivery, an intent whose processing was cut off by the process dying is
        // delivered again, so doWakefulWork can see the same intent more than once.
        setIntentRedelivery(true);
    }

    protected abstract void doWakefulWork(Intent intent);

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (sLockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sLockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
            // Reference counting lets several queued intents each keep a hold; the CPU is let go
            // only after as many releases as acquires.
            sLockStatic.setReferenceCounted(true);
        }
        return sLockStatic;
    }

    public static void sendWakefulWork(Context context, Intent intent) {
        // The timeout drops this hold after ten minutes even if the service never gets to run.
        getLock(context).acquire(10 * 60 * 1000L);
        context.startService(intent);
    }

    public static void sendWakefulWork(Context context, Class<?> clazz) {
        sendWakefulWork(context, new Intent(context, clazz));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(getApplicationContext());
            // A hold may already have expired through the timeout. Releasing a reference-counted
            // lock that is no longer held throws, hence the isHeld check.
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
