/*
 * Turns a login result code into a success flag and calls onLoginSuccess only when the code equals
 * LOGIN_SUCCESS.
 */
package com.xiaomi.jr.accounts;

public class SimpleAccountLoginCallback implements DefaultAccountNotifier.AccountLoginCallback {
    @Override
    public boolean onLoginResult(int result) {
        onLoginResult(result == IAccountProvider.LOGIN_SUCCESS);
        // Returning true makes the notifier remove this callback after its first result.
        return true;
    }

    public void onLoginResult(boolean success) {
        if (success) {
            onLoginSuccess();
        }
    }

    public void onLoginSuccess() {

    }
}
