/*
 * Base login callback that turns a result code into a success flag, then onLoginSuccess for
 * subclasses to override, and reports failures to QualityMonitor.
 */
package com.xiaomi.jr.account;

import android.app.Activity;

import com.xiaomi.jr.QualityMonitor;

public class SimpleAccountLoginCallback implements AccountNotifier.AccountLoginCallback {
    @Override
    public void onLoginResult(int result) {
        onLoginResult(result == Activity.RESULT_OK);
        // Result code 4, like success, raises no failure alert.
        if (result != Activity.RESULT_OK && result != 4) {
            QualityMonitor.alert(Constants.CATEGORY_ACCOUNT_LOGIN, "login_failure", "code", String.valueOf(result));
        }
    }

    public void onLoginResult(boolean success) {
        if (success) {
            onLoginSuccess();
        }
    }

    public void onLoginSuccess() {
    }
}
