/*
 * Process-wide singleton that shares one SmsBroadcastReceiver among any number of SmsListener
 * callbacks. startListen adds a listener and registers the receiver the first time it is needed.
 * Each received message is passed out through notifySms. stopListen(Context) clears all listeners
 * and unregisters the receiver, which needs a context on which it was registered.
 */
package com.norlatix.sms;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

public class SmsManager {
    private static final String TAG = "SmsManager";

    private final ArrayList<SmsListener> mSmsListeners = new ArrayList<SmsListener>();
    private SmsBroadcastReceiver mSmsBroadcastReceiver;

    private static SmsManager sInstance;

    /**
     * The instance is created on the first call and then kept for the life of the process.
     */
    public static SmsManager get() {
        if (sInstance == null) {
            sInstance = new SmsManager();
        }
        return sInstance;
    }

    private SmsManager() {
    }

    public void startListen(Context context, SmsListener listener) {
        if (listener == null || context == null) return;
        Log.d(TAG, "start listen");
        registerSmsCaptchaListener(listener);
        // The receiver is registered only once, so later calls just add listeners. Adding the same
        // listener twice stores it twice, and it is then notified twice.
        if (mSmsBroadcastReceiver == null) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            mSmsBroadcastReceiver = new SmsBroadcastReceiver(new SmsBroadcastReceiver.SmsMessageListener() {
                @Override
                public void onReceived(String msg) {
                    Log.e(TAG, "onReceived: ");
                    notifySms(msg);
                }
            });

            context.registerReceiver(mSmsBroadcastReceiver, filter);
        }
    }

    public void stopListen(SmsListener listener) {
        if (listener == null) return;
        Log.d(TAG, "stop listen");
        // Only this listener is removed, and ArrayList.remove drops just its first occurrence. The
        // receiver stays registered even when no listeners are left.
        unregisterSmsCaptchaListener(listener);
    }

    public void stopListen(Context context) {
        if (context == null || mSmsListeners == null || mSmsBroadcastReceiver == null) {
            return;
        }

        Log.d(TAG, "stop listen");
        mSmsListeners.clear();
        context.unregisterReceiver(mSmsBroadcastReceiver);
        // Clearing the field lets the next startListen register a new receiver.
        mSmsBroadcastReceiver = null;
    }

    private void registerSmsCaptchaListener(SmsListener l) {
        if (l != null) {
            mSmsListeners.add(l);
        }
    }

    private void unregisterSmsCaptchaListener(SmsListener l) {
        mSmsListeners.remove(l);
    }

    public void notifySms(String msg) {
        // Looping over a copy lets a listener call stopListen from inside its own callback without
        // a ConcurrentModificationException.
        for (SmsListener l : new ArrayList<SmsListener>(mSmsListeners)) {
            l.onSmsReceived(msg);
        }
    }

    public interface SmsListener {
        void onSmsReceived(String msg);
    }

}
