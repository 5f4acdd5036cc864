package com.xiaomi.jr.scaffold.accounts;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.jr.account.AccountNotifier;
import com.xiaomi.jr.loginprotection.LoginValidity;

/**
 * The module's account notifier: a successful login starts the login's validity period
 * (LoginValidity), then the results go to the registered callbacks after the post-login and
 * post-logout tasks.
 */
public class MiFiAccountNotifierImpl extends AccountNotifier {
    @Override
    public void notifyLoginResult(Context context, int result) {
        if (result == Activity.RESULT_OK) {
            LoginValidity.recordLoginMessage(context);
        }
        super.notifyLoginResult(context, result);
    }
}
