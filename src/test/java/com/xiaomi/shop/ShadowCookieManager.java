package com.xiaomi.shop;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's cookie store as Android's: Android's CookieManager takes reads and writes from any
 * thread (the app writes its login cookies on its thread pool and on the main thread at once),
 * while Robolectric's RoboCookieManager does not. Same store, one lock; a new one for each
 * application, as Robolectric's own is reset for each test.
 */
@Implements(CookieManager.class)
public class ShadowCookieManager {
    private static CookieManager sInstance;
    private static Application sOwner;

    @Implementation
    protected static synchronized CookieManager getInstance() {
        if (sInstance == null || sOwner != RuntimeEnvironment.getApplication()) {
            sInstance = new Locked();
            sOwner = RuntimeEnvironment.getApplication();
        }
        return sInstance;
    }

    private static final class Locked extends RoboCookieManager {
        @Override
        public synchronized void setCookie(String url, String value) {
            super.setCookie(url, value);
        }

        @Override
        public synchronized void setCookie(String url, String value, ValueCallback<Boolean> callback) {
            super.setCookie(url, value, callback);
        }

        @Override
        public synchronized String getCookie(String url) {
            return super.getCookie(url);
        }

        @Override
        public synchronized String getCookie(String url, boolean privateBrowsing) {
            return super.getCookie(url, privateBrowsing);
        }

        @Override
        public synchronized void removeAllCookies(ValueCallback<Boolean> callback) {
            super.removeAllCookies(callback);
        }

        @Override
        public synchronized void removeSessionCookies(ValueCallback<Boolean> callback) {
            super.removeSessionCookies(callback);
        }

        @Override
        public synchronized void removeAllCookie() {
            super.removeAllCookie();
        }

        @Override
        public synchronized void removeSessionCookie() {
            super.removeSessionCookie();
        }

        @Override
        public synchronized void removeExpiredCookie() {
            super.removeExpiredCookie();
        }

        @Override
        public synchronized boolean hasCookies() {
            return super.hasCookies();
        }

        @Override
        public synchronized boolean hasCookies(boolean privateBrowsing) {
            return super.hasCookies(privateBrowsing);
        }
    }
}
