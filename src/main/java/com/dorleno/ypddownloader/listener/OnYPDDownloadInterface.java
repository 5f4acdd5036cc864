/*
 * Single-method hook through which an implementer supplies an OkHttpClient.
 */
package com.dorleno.ypddownloader.listener;

import okhttp3.OkHttpClient;

/**
 * 宿主可替换下载使用的 OkHttpClient
 */
public interface OnYPDDownloadInterface {
    OkHttpClient getOkHttpClient();
}
