/*
 * Fetches a URL with an HTTP GET through OkHttpUtils and streams the response body to a local
 * path. Progress, per-second traffic, success and failure are reported through DownloadCallback
 * from within OkHttpUtils' RequestCallback. Callers use the single shared instance from
 * getInstance.
 */
package com.xiaomi.mirn_sdk.bundle;

import com.xiaomi.mirn_sdk.utils.IOUtils;
import com.xiaomi.mirn_sdk.utils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.ResponseBody;

public class BundleDownloadManager {
    /**
     * The instance is created on the first getInstance call, and class initialization makes sure
     * that creation happens once.
     */
    private static class BundleDownloadManangerHolder {
        private static BundleDownloadManager INSTANCE = new BundleDownloadManager();
    }

    private BundleDownloadManager() {

    }

    public static BundleDownloadManager getInstance() {
        return BundleDownloadManangerHolder.INSTANCE;
    }

    public void download(String url, String path, Map<String, String> headers, DownloadCallback downloadCallback) {
        OkHttpUtils.getInstance().getRequest(url, headers, null, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                File file = new File(path);
                File parentFile = file.getParentFile();
                // The parent directory is created if missing, and any file already at path is
                // deleted, so the body replaces the old content.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }

                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    is = responseBody.byteStream();
                    fos = new FileOutputStream(file);
                    // contentLength is -1 when the length is unknown, and that value is passed
                    // unchanged as total to onProgress.
                    long total = responseBody.contentLength();
                    long lastTime = System.currentTimeMillis();
                    long flow = 0;
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        // 统计流量
                        long currentTime = System.currentTimeMillis();
                        // Bytes are summed per window. Once more than 1000 ms have passed since
                        // the last report, onFlow gets the window total including the current
                        // chunk, and the window restarts. For example, 2048-byte chunks with the
                        // fifth arriving after 1.2 s report 10240.
                        if (currentTime - lastTime > 1000) {
                            downloadCallback.onFlow(flow + len);
                            lastTime = currentTime;
                            flow = 0;
                        } else {
                            flow += len;
                        }
                        fos.write(buf, 0, len);
                        sum += len;
                        downloadCallback.onProgress(sum, total);
                    }
                    fos.flush();
                    // onSuccess gets the absolute path after the flush, before the streams and the
                    // body are closed.
                    downloadCallback.onSuccess(file.getAbsolutePath());
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        responseBody.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // Any read or write failure is reported with error code -1 and the exception
                    // message.
                    e.printStackTrace();
                    downloadCallback.onError(-1, "文件下载失败,e:" + e.getMessage());
                } finally {
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(fos);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Request failures keep their own code and only gain the prefixed message.
                downloadCallback.onError(errorCode, "文件下载失败,e:" + msg);
            }
        });
    }

    /**
     * onProgress fires on each chunk with the byte count so far, and onFlow about once a second
     * with the bytes of that window.
     */
    public interface DownloadCallback {
        void onProgress(long current, long total);

        void onFlow(long flow);

        void onSuccess(String filePath);

        void onError(int errorCode, String msg);
    }

}
