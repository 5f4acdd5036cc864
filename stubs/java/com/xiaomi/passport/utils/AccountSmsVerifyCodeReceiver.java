/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): reads the verification
 * code (4 to 8 digits) out of an incoming SMS and hands it to the login screen. */
package com.xiaomi.passport.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountSmsVerifyCodeReceiver extends BroadcastReceiver {
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    /** Told of a code found in an SMS. */
    public interface SmsVerifyCodeMessageListener {
        void onReceived(String sender, String verifyCode);
    }

    private final SmsVerifyCodeMessageListener mListener;

    public AccountSmsVerifyCodeReceiver(SmsVerifyCodeMessageListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            if (message == null || message.getMessageBody() == null) {
                continue;
            }
            Matcher m = CODE.matcher(message.getMessageBody());
            if (m.find()) {
                mListener.onReceived(message.getOriginatingAddress(), m.group(1));
                return;
            }
        }
    }
}
