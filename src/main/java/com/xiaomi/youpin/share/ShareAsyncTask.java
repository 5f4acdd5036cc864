/*
 * Background task that reads share fields from the query string of its first argument and, when a
 * pic URL is present, downloads and decodes that image on the same worker thread. Every query
 * value is copied as given, including null for absent keys; only a missing or empty url makes the
 * result null. Image failures are logged and leave the bitmap null instead of failing the share.
 */
package com.xiaomi.youpin.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.youpin.log.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 由 shareUrl 的参数得到分享内容（url、title、content、pic 等），并下载缩略图；shareUrl 不含 url 参数时返回 null
 */
public class ShareAsyncTask extends AsyncTask<String, Void, ShareObject> {

    private static final String TAG = "ShareAsyncTask";

    @Override
    protected ShareObject doInBackground(String... params) {
        if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
            return null;
        }
        Uri uri = Uri.parse(params[0]);
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ShareObject shareObject = new ShareObject();
        shareObject.setUrl(url);
        shareObject.setTitle(uri.getQueryParameter("title"));
        shareObject.setContent(uri.getQueryParameter("content"));
        shareObject.setPic(uri.getQueryParameter("pic"));
        shareObject.setGoodses(uri.getQueryParameter("goodses"));
        shareObject.setPageName(uri.getQueryParameter("pageName"));
        // The query key b feeds spmB.
        shareObject.setSpmB(uri.getQueryParameter("b"));
        shareObject.setWindowTitle(uri.getQueryParameter("windowTitle"));
        shareObject.setRnFissileShareUrl(uri.getQueryParameter("rnFissileShareUrl"));
        shareObject.setRnFissileShareText(uri.getQueryParameter("rnFissileShareText"));
        // Only a non-empty pic triggers a download; an unreachable or undecodable image gives a
        // null bitmap.
        if (!TextUtils.isEmpty(shareObject.getPic())) {
            shareObject.setBitmap(download(shareObject.getPic()));
        }
        return shareObject;
    }

    private static Bitmap download(String pic) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(pic).openConnection();
            // Ten-second limits on connecting and reading bound how long the task can block here.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "download share pic failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, releasing the connection after the stream
                // is closed.
                connection.disconnect();
            }
        }
    }
}
