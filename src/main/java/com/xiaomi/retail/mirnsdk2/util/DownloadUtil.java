/*
 * Downloads a URL asynchronously with one shared OkHttp client and streams the response body into
 * a file under a given directory. It reports percentage progress, the saved absolute path, or
 * failure through a listener. A lazily created singleton, obtained through get(), owns the client,
 * so every download shares its connection pool and dispatcher. The file name is the text after the
 * last slash of the URL-decoded address. Listener methods run on OkHttp's background callback
 * thread, not on the thread that called download.
 */
package com.xiaomi.retail.mirnsdk2.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Created once in the private constructor and shared by every call to download.
     */
    private final OkHttpClient okHttpClient;

    /**
     * The holder class is initialised only on first access, so the instance is created lazily, and
     * JVM class initialisation guarantees exactly one instance across threads.
     */
    public static DownloadUtil get() {
        return DownloadUtilHolder.instance;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * download
     *
     * @param url      download url
     * @param saveDir  save dir
     * @param listener callback
     */
    public void download(String url, String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once and the response is handled later on an OkHttp dispatcher
        // thread, so any UI work in the listener has to be moved to the main thread by the caller.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                try {
                    // A non-2xx response is closed and reported as a failure before anything
                    // touches the disk, so no file is created.
                    if (!response.isSuccessful()) {
                        response.close();
                        listener.onDownloadFailed();
                        return;
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; in that case no
                    // progress is reported, only success or failure.
                    long total = response.body().contentLength();
                    File file = new File(saveDir);
                    // The mkdirs result is ignored; if the directory cannot be created, opening
                    // the output stream below throws and the catch reports the failure.
                    if (!file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.mkdirs();
                    }
                    // FileOutputStream truncates an existing file, so a file with the same name in
                    // saveDir is overwritten.
                    File ifile = new File(file, getNameFromUrl(url));
                    fos = new FileOutputStream(ifile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The percentage is computed in float, e.g. 1024 of 4096 bytes gives
                            // 0.25 * 100 = 25. It is reported after every read of up to 2048
                            // bytes, so the same value can be sent several times.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(ifile.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception after the response arrives, including a read error in the
                    // middle of a transfer, ends here; the partly written file is left on disk.
                    listener.onDownloadFailed();
                } finally {
                    // Each stream is closed in its own try, so a failure while closing one does
                    // not skip closing the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * @param saveDir 目录路径
     * @return 目录的绝对路径, 无法创建目录时创建同名文件
     */
    private String isExistDir(String saveDir) throws IOException {
// 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs also returns false when the directory already exists; createNewFile then returns
        // false and leaves the existing entry as it is.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }


    /**
     * @param url 下载连接
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        try {
            // Percent-escapes are decoded first, so a%20b.apk becomes "a b.apk"; if decoding
            // fails, the raw URL is kept.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // lastIndexOf returns -1 when there is no slash, which makes the start index 0 and returns
        // the whole string.
        return url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * Receives the results of download; every method is called on the network callback thread.
     */
    public interface OnDownloadListener {
        /**
         * download success
         */
        void onDownloadSuccess(String filePath);

        /**
         * @param progress download progress
         */
        void onDownloading(int progress);

        /**
         * download fail
         */
        void onDownloadFailed();
    }

    /**
     * Holds the singleton so that it is built only when get() first runs.
     */
    private static class DownloadUtilHolder {
        private static final DownloadUtil instance = new DownloadUtil();
    }
}
