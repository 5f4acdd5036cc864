/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): puts an SMS's
 * verification code into the field that has the focus on the login screen. */
package com.xiaomi.passport.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;

public class PassportSmsVerifyCodeMessageListener implements AccountSmsVerifyCodeReceiver.SmsVerifyCodeMessageListener {
    private final Activity mActivity;

    public PassportSmsVerifyCodeMessageListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceived(String sender, String verifyCode) {
        View focused = mActivity.getCurrentFocus();
        if (focused instanceof EditText) {
            ((EditText) focused).setText(verifyCode);
        }
    }
}
