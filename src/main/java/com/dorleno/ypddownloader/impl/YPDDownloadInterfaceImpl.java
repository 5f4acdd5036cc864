/*
 * Holds one lazily created download interface whose OkHttp client uses 30-second connect, read and
 * write timeouts. It returns the client supplied by the interface registered on YPDDownloader if
 * there is one, otherwise its own.
 */
package com.dorleno.ypddownloader.impl;

import com.dorleno.ypddownloader.YPDDownloader;
import com.dorleno.ypddownloader.listener.OnYPDDownloadInterface;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class YPDDownloadInterfaceImpl implements OnYPDDownloadInterface {

    /*
     *
     * Description okhttp 单例模式
     *
     */
    private static OnYPDDownloadInterface downloadInterfaceImpl;

    public static OnYPDDownloadInterface getInstance() {
        if (downloadInterfaceImpl == null) {
            synchronized (YPDDownloadInterfaceImpl.class) {
                // Checked again under the class lock so that two threads racing past the first
                // check create only one instance.
                if (downloadInterfaceImpl == null) {
                    downloadInterfaceImpl = new YPDDownloadInterfaceImpl();
                }
            }
        }
        return downloadInterfaceImpl;
    }


    private OkHttpClient mOkHttpClient;

    private YPDDownloadInterfaceImpl() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // Both the registered interface and its client must be non-null for them to be used;
        // otherwise the built-in client is the fallback.
        if (YPDDownloader.getInstance().getDownloadInterface() != null && YPDDownloader.getInstance().getDownloadInterface().getOkHttpClient() != null) {
            return YPDDownloader.getInstance().getDownloadInterface().getOkHttpClient();
        }
        return mOkHttpClient;
    }
}
