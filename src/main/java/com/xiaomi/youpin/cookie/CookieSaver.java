/*
 * Writes cookies set through CookieManager to WebView storage off the main thread. With the legacy
 * store, onCookiesModified schedules a write 30 seconds later through a handler on the main
 * looper. persistCookies clears any pending write and runs an AsyncTask, which either syncs
 * CookieSyncManager or flushes the CookieManager. Without the legacy store, onCookiesModified does
 * nothing, so callers must call persistCookies themselves.
 */
package com.xiaomi.youpin.cookie;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 将通过CookieManager方式设置的Cookie持久化到Webview中。
 */
class CookieSaver {

    private static final int MSG_PERSIST_COOKIES = 1;
    /**
     * Delay in milliseconds: 30 * 1000 = 30000.
     */
    private static final int TIMEOUT = 30 * 1000;
    private final boolean mIsUseLegacyStore;
    private final CookieManager mCookieManager;
    private final Handler mHandler;

    public CookieSaver(boolean isUseLegacyStore, CookieManager cookieManager) {
        mIsUseLegacyStore = isUseLegacyStore;
        mCookieManager = cookieManager;
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_PERSIST_COOKIES) {
                    persistCookies();
                    return true;
                }
                return false;
            }
        });
    }

    public void onCookiesModified() {
        if (mIsUseLegacyStore) {
            // Don't do this too often since it can be slow, instead wait at least 30 seconds
            // before persisting changed cookies.
            mHandler.sendEmptyMessageDelayed(MSG_PERSIST_COOKIES, TIMEOUT);
        }
    }

    public void persistCookies() {
        mHandler.removeMessages(MSG_PERSIST_COOKIES);
        // The task gets its own copies of the flag and manager and does not hold this saver.
        new PersistCookiesAsyncTask(mIsUseLegacyStore, mCookieManager).execute();
    }

    private static class PersistCookiesAsyncTask extends AsyncTask<Void, Void, Void> {
        private final boolean mIsUseLegacyStore;
        private final CookieManager mCookieManager;

        public PersistCookiesAsyncTask(boolean isUseLegacyStore, CookieManager cookieManager) {
            mIsUseLegacyStore = isUseLegacyStore;
            mCookieManager = cookieManager;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mIsUseLegacyStore) {
                CookieSyncManager.getInstance().sync();
            } else {
                flush();
            }
            return null;
        }

        /**
         * flush needs API 21 and is reached only when the legacy store is off.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private void flush() {
            if (mCookieManager != null) {
                mCookieManager.flush();
            }
        }
    }
}
