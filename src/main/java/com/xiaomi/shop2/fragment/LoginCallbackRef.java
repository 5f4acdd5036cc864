/*
 * Wraps a login callback so it fires at most once: login() passes the error to it, then clears it,
 * so later calls do nothing. A null error, SUCCESS, means success.
 */
package com.xiaomi.shop2.fragment;

public class LoginCallbackRef {

    public static final String SUCCESS = null;

    public interface LoginCallback {
        void onLogin(String error);
    }

    public LoginCallback mLoginCallback;

    public LoginCallbackRef(LoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    public static void login(LoginCallbackRef ref, String error) {
        if (ref != null && ref.mLoginCallback != null) {
            ref.mLoginCallback.onLogin(error);
            ref.mLoginCallback = null;
        }
    }
}
