/*
 * Each queued intent is handled on the IntentService worker thread; its "url" and "type" extras
 * pick which splash downloader receives the url.
 */
package com.xiaomi.shop2.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.shop.utils.SplashCommonUtils;

public class SplashDownloadIntentService extends IntentService {

    public SplashDownloadIntentService() {
        super("splashDownload");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String type = intent.getStringExtra("type");
        // A null or unrecognised type matches neither branch, so the intent ends without starting
        // a download.
        if (TextUtils.equals("video",type)) {
            SplashCommonUtils.startSplashVideoDownload(url);
        } else if (TextUtils.equals("gif",type)){
            SplashCommonUtils.startSplashGifDownload(url);
        }
    }
}
