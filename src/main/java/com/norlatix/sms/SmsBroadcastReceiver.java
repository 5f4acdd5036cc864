/*
 * Receives SMS broadcasts, joins the message bodies of every PDU in one intent into a single
 * string, and passes that string to the listener given at construction. A long message split into
 * several parts arrives as several PDUs, so appending them in order rebuilds the full text.
 */
package com.norlatix.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsBroadcastReceiver";

    private SmsMessageListener mSmsCaptchaMessageListener;

    public interface SmsMessageListener {
        void onReceived(String msg);
    }

    public SmsBroadcastReceiver(SmsMessageListener l) {
        mSmsCaptchaMessageListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The "pdus" extra holds one byte array for each message part.
            Object[] pdus = (Object[]) bundle.get("pdus");

            StringBuilder body = new StringBuilder();
            for (Object pdu : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                String msg = sms.getMessageBody();
                // Parts with no body are skipped, and if no part carries text the listener is not
                // called.
                if (msg != null) {
                    body.append(msg);
                }
            }
            if (body.length() > 0) {
                mSmsCaptchaMessageListener.onReceived(body.toString());
            }
        }
    }
}
