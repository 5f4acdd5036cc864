/*
 * Sends an SMS and waits for the platform's sent result, and collects incoming SMS texts for
 * callers that block until one arrives. Sending registers a receiver for a package-scoped sent
 * action and passes a matching broadcast PendingIntent to PhoneUtil.sendSms. It then blocks on a
 * latch until the result code arrives or the timeout passes. Receiving registers a receiver for
 * SMS_RECEIVED that queues message bodies, and the same waiter must later go to stopReciveSms.
 * Both waits throw IllegalStateException on the main thread.
 */
package com.xiaomi.phonenum.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class SmsUtil {

    public static final String TAG = "SmsUtil";

    /**
     * Captures the result code of one sent broadcast; the volatile fields carry it from the
     * broadcast thread to the waiting thread.
     */
    private static class SendSmsReceiver extends BroadcastReceiver {

        private volatile CountDownLatch countDownLatch = new CountDownLatch(1);
        private volatile int             result;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself on the first broadcast, so the latch is counted down for one send
            // only.
            context.unregisterReceiver(this);
            // Holds the code the platform set on the sent broadcast; RESULT_OK (-1) means success.
            result = getResultCode();
            countDownLatch.countDown();
        }

        public int waitResultCode(long timeout, TimeUnit timeUnit)
                throws InterruptedException, TimeoutException {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("can not wait at main Thread");
            }
            if (!countDownLatch.await(timeout, timeUnit)) {
                throw new TimeoutException();
            }
            return result;
        }
    }

    private static class ReceiveSmsReceiver extends BroadcastReceiver implements PhoneUtil.SmsWaiter {

        /**
         * Shared between the broadcast thread and waiters, and guarded by its own monitor. push
         * adds at the head and pop takes from the head, so the newest body comes out first.
         */
        private final LinkedList<String> smses = new LinkedList<>();
        private Logger logger = LoggerManager.getLogger();

        @Override
        public void onReceive(Context context, Intent intent) {
            logger.d(TAG, "ReceiveSmsReceiver onReceive:" + intent);
            // The broadcast's parts are one message; their bodies are joined and stored once.
            StringBuilder body = new StringBuilder();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SmsMessage[] smsMessages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                for (SmsMessage smsMessage : smsMessages) {
                    if (smsMessage != null && smsMessage.getMessageBody() != null) {
                        body.append(smsMessage.getMessageBody());
                    }
                }
            } else {
                // Before KitKat, the raw PDUs are read from the pdus extra and decoded one by one.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) obj);
                    if (smsMessage != null && smsMessage.getMessageBody() != null) {
                        body.append(smsMessage.getMessageBody());
                    }
                }
            }
            // Broadcasts without any body text are dropped, so waiters are woken only for text.
            if (body.length() > 0) {
                synchronized (smses) {
                    smses.push(body.toString());
                    smses.notifyAll();
                }
            }
        }

        @Override
        public String waitSms(long timeout) throws InterruptedException, TimeoutException {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("can not wait at main Thread");
            }
            synchronized (smses) {
                if (smses.isEmpty()) {
                    // Waits once, for at most timeout ms; a timeout of 0 waits until notified.
                    smses.wait(timeout);
                    // Still empty after waking is treated as a timeout and reported as
                    // TimeoutException.
                    if (smses.isEmpty()) {
                        throw new TimeoutException();
                    }else{
                        return smses.pop();
                    }
                } else {
                    return smses.pop();
                }
            }
        }
    }

    static boolean sendSmsAndWait(Context context, PhoneUtil phoneUtil, int slotId, String dst,
            String smsContent, long sendingTime) throws TimeoutException, InterruptedException {
        SendSmsReceiver sendSmsReceiver = new SendSmsReceiver();
        // Registered before sending, so the sent broadcast cannot arrive unobserved.
        context.registerReceiver(sendSmsReceiver, new IntentFilter("com.xiaomi.phoneNumberKeeper.SMS_SENT"));
        try {
            // setPackage keeps the broadcast inside this app, and FLAG_ONE_SHOT lets the intent
            // fire only once.
            final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.xiaomi.phoneNumberKeeper.SMS_SENT").setPackage(context.getPackageName())
                    , PendingIntent.FLAG_ONE_SHOT);
            phoneUtil.sendSms(slotId, dst, smsContent, sentPI);
            Integer resultCode = sendSmsReceiver.waitResultCode(sendingTime, TimeUnit.MILLISECONDS);
            // True only for RESULT_OK; any other code, such as a radio error, gives false.
            return resultCode == Activity.RESULT_OK;
        } catch (InterruptedException | TimeoutException | RuntimeException e) {
            // On failure, the receiver may still be registered. Unregistering here stops it
            // lingering, and the original exception is then rethrown.
            try {
                context.unregisterReceiver(sendSmsReceiver);
            } catch (IllegalArgumentException ignored) {
                // Already unregistered by onReceive.
            }
            throw e;
        }
    }

    /**
     * The caller owns the returned waiter and must hand it to stopReciveSms to unregister it.
     */
    static PhoneUtil.SmsWaiter startReciveSms(Context context) {
        ReceiveSmsReceiver sendSmsReceiver = new ReceiveSmsReceiver();
        context.registerReceiver(sendSmsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        return sendSmsReceiver;
    }

    static void stopReciveSms(Context context, PhoneUtil.SmsWaiter smsWaiter) {
        // The cast holds for waiters created by startReciveSms.
        context.unregisterReceiver((BroadcastReceiver) smsWaiter);
    }

    private static Integer getSubId(int slotId) {
        // Delegates to PhoneUtilImpl's reflective slot-to-subscription lookup.
        return PhoneUtilImpl.getSubId(slotId);
    }
}
