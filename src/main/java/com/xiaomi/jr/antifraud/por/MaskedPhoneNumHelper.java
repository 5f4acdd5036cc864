/*
 * Keeps one process-wide list of hashed phone numbers. updateMaskedPhoneNum fetches account
 * certifications on a new background thread and keeps the non-empty hashedPhoneNumber values. It
 * then replaces the shared list under a lock, and getMaskedPhoneNumList copies the list under the
 * same lock. An optional listener is notified on the main thread after the list is replaced. Once
 * SimStateReceiver is registered, it starts a refresh for AntifraudManager's app id when a SIM
 * state broadcast reports one of several states.
 */
package com.xiaomi.jr.antifraud.por;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.jr.antifraud.AntifraudManager;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.phonenum.data.AccountCertification;
import com.xiaomi.phonenum.procedure.AccountPhoneNumberManagerFactory;
import com.xiaomi.phonenum.procedure.AccountPhoneNumberSourceFlag;

import java.util.ArrayList;
import java.util.List;

public class MaskedPhoneNumHelper {

    /**
     * Main-looper handler, so listener callbacks run on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final List<String> sMaskedPhoneNumList = new ArrayList<>();
    /**
     * Guards every read and write of sMaskedPhoneNumList.
     */
    private static final Object sMaskedPhoneNumListLock = new Object();

    /**
     * Callers get a snapshot copy of the shared list. A later refresh does not change the copy.
     */
    public static List<String> getMaskedPhoneNumList() {
        synchronized (sMaskedPhoneNumListLock) {
            return new ArrayList<>(sMaskedPhoneNumList);
        }
    }

    /**
     * Same as the three-argument form with no listener.
     */
    public static void updateMaskedPhoneNum(final Context context, final String appId) {
        updateMaskedPhoneNum(context, appId, null);
    }

    /**
     * Returns at once, and each call starts its own thread. Overlapping calls each replace the
     * list, and the last one to finish wins. A null context does nothing, and the listener is then
     * never called.
     */
    public static void updateMaskedPhoneNum(final Context context, final String appId,
                                            final PhoneNumUpdateListener listener) {
        if (context == null) {
            return;
        }

        new Thread(() -> {
            AccountCertification[] accountCertifications = AccountPhoneNumberManagerFactory
                    .createProperManager(context)
                    .getAccountCertifications(context, appId, AccountPhoneNumberSourceFlag.getFlag(2, 1));
            final List<String> maskedPhoneNumList = new ArrayList<>();
            // A null array or null entries give a shorter or empty list, and the shared list is
            // still replaced. A lookup that returns nothing therefore clears numbers found
            // earlier.
            if (accountCertifications != null) {
                for (int i = 0; i < accountCertifications.length; i++) {
                    if (accountCertifications[i] == null) {
                        continue;
                    }
                    String maskedPhoneNum = accountCertifications[i].hashedPhoneNumber;
                    if (!TextUtils.isEmpty(maskedPhoneNum)) {
                        maskedPhoneNumList.add(maskedPhoneNum);
                    }
                }
            }

            // Clear and addAll run under one lock, so a reader never sees the list half replaced.
            synchronized (sMaskedPhoneNumListLock) {
                sMaskedPhoneNumList.clear();
                sMaskedPhoneNumList.addAll(maskedPhoneNumList);
            }

            if (listener != null) {
                // Posted after the lock is released; the listener runs later on the main thread.
                mHandler.post(listener::onUpdateFinished);
            }
        }).start();
    }

    public interface PhoneNumUpdateListener {
        void onUpdateFinished();
    }

    public static class SimStateReceiver extends BroadcastReceiver {
        private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
        private static SimStateReceiver sSimStateReceiver;

        /**
         * Holds a single static instance. register does nothing while one is held, and unregister
         * releases it so register can run again.
         */
        public static void register(Context context) {
            if (context != null && sSimStateReceiver == null) {
                sSimStateReceiver = new SimStateReceiver();
                context.registerReceiver(sSimStateReceiver, new IntentFilter(ACTION_SIM_STATE_CHANGED));
            }
        }

        public static void unregister(Context context) {
            if (context != null && sSimStateReceiver != null) {
                context.unregisterReceiver(sSimStateReceiver);
                sSimStateReceiver = null;
            }
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Any other action is ignored.
            if (context == null || !intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {
                return;
            }

            // The async work uses the application context rather than the receiver's context.
            final Context applicationContext = context.getApplicationContext();
            ThreadUtils.asyncRun(() -> {
                int simState = getSimState(applicationContext);
                // Only the listed states start a refresh. Any other value, such as unknown, PIN
                // required or PUK required, does nothing.
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                    case TelephonyManager.SIM_STATE_READY:
                    case TelephonyManager.SIM_STATE_NOT_READY:
                    case TelephonyManager.SIM_STATE_PERM_DISABLED:
                    case TelephonyManager.SIM_STATE_CARD_IO_ERROR:
                    case TelephonyManager.SIM_STATE_CARD_RESTRICTED:
                        // Runs on the asyncRun thread and starts yet another thread; no listener
                        // is passed.
                        updateMaskedPhoneNum(applicationContext, AntifraudManager.getInstance().getAppId());
                        break;
                }
            });
        }

        private int getSimState(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimState();
        }
    }

}
