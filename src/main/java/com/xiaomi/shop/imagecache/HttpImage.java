/*
 * Loads images from the network for an image cache: it turns a URL into disk-cache and
 * memory-cache keys, decodes from the disk cache when it can, and otherwise streams the HTTP body
 * into a DiskLruCache entry and decodes that entry. init should run before getBitmap, because
 * getBitmap only goes to the network when init found no disk entry and set getFromHttp. Downloads
 * go through diskCacheDownloadFile, which owns the cache editor and commits or aborts it, around a
 * private downloadFile that only copies bytes. A separate public downloadFile writes straight to a
 * file and can resume a partial one. The static url2keyMap is shared by every instance and guarded
 * by synchronizing on itself.
 */
package com.xiaomi.shop.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xiaomi.shop.ShopApp;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 网络图片
 */
public class HttpImage extends BaseImage {
    /**
     * Memoizes URL to disk key conversions; the budget is 1 << 20 = 1,048,576 bytes, counted by
     * sizeOf.
     */
    private static final LruCache<String, String> url2keyMap = new LruCache<String, String>(1 << 20) {
        @Override
        protected int sizeOf(String key, String value) {
            // Only the key string's byte length is charged, so the URL strings used as map keys do
            // not count toward the budget.
            return value == null ? 0 : value.getBytes().length;
        }
    };

    //加载过程中显示的bitmap
    public Bitmap loadingBitmap;
    //图片网络地址
    public String url = "";
    //大图片的网络地址
    private String fullSizeUrl = "";
    //bimap 处理
    public BitmapFilter filter = null;
    /**
     * Target decode size passed to the disk cache; it is also part of the memory-cache key, so the
     * same URL at another size is cached separately.
     */
    public int width = 100;
    public int height = 100;
    //下载进度回调
    private OnDownloadDiskCacheProgress mDownloadProgress = null;
    /**
     * Result codes carried in DownloadResponse.result; callers compare against
     * DOWNLOAD_STATE_SUCCESS.
     */
    public static final int DOWNLOAD_STATE_CANCEL = 1;
    public static final int DOWNLOAD_STATE_FAILED = 2;
    public static final int DOWNLOAD_STATE_SUCCESS = 3;
    //磁盘缓存中没有时置为 true,从http上获取图片
    public boolean getFromHttp = false;
    //加载out word的图片请求
    public boolean isOutLink = false;
    //bitmap 的 config 设置
    public Bitmap.Config config;
    public HttpImage() {

    }

    /**
     * fullSizeUrl names a larger copy whose disk-cached bytes getHttpBitmap tries before
     * downloading url; config may be null and is passed on to the cache unchanged.
     */
    public HttpImage(String url, String fullSizeUrl,Bitmap.Config config) {
        this.url = url;
        this.config = config;
        this.fullSizeUrl = fullSizeUrl;
    }
    public HttpImage(String url) {
        this(url,null);
    }

    public HttpImage(String url, String fullSizeUrl) {
        this(url, fullSizeUrl,null);
    }

    /**
     * 初始化
     */
    public void init(ImageCache cache) {
        if (cache == null) {
            return;
        }
        // An empty path means the disk cache has no entry for this URL. The flag is only ever set
        // to true here and is never cleared.
        String str = cache.getDiskLruCache().getCacheFilePath(getDiskCacheKey());
        if (TextUtils.isEmpty(str)) {
            getFromHttp = true;
        }
    }

    public static String diskKey(String url) {
        // The lock makes the get, compute and put sequence atomic, so concurrent callers see one
        // cached key per URL.
        synchronized (url2keyMap) {
            if (url == null) {
                throw new RuntimeException("Null url passed in");
            } else {
                String key = url2keyMap.get(url);
                if (key == null) {
                    key = url.replaceAll("[.:/,%?&= ]", "+").replaceAll("[+]+", "+");
                    url2keyMap.put(url, key);
                }
                return key;
            }
        }
    }

    @Override
    public String getMemCacheKey() {
        // Combines url, filter id and size. For example url "u" with no filter at 100 by 100 gives
        // "u#width100height100", so a filtered variant never collides with the raw one.
        return url + "#" + (filter == null ? "" : filter.getId()) + "width" + String.valueOf(width) + "height" + String.valueOf(height);
    }

    @Override
    public String getDiskCacheKey() {
        return diskKey(url);
    }

    /**
     * 获取位图,先从缓存获取,再从网络获取
     *
     * @param cache 缓存对象
     */
    @Override
    public Bitmap getBitmap(ImageCache cache) {
        // Returns null for an unparseable URL, on a disk and network miss, or when decoding or
        // filtering runs out of memory.
        Bitmap bp = null;
        if (!isValidUrl(url)) {
            return bp;
        }
        try {
            bp = cache.getBitmapFromDiskCache(getDiskCacheKey(), width, height,config);
            // The network is tried only when init flagged the entry as missing; otherwise a disk
            // miss simply yields null.
            if (bp == null && getFromHttp) {
                bp = getHttpBitmap(cache);
            }
            // The filter runs on every successful result, so the value handed back is the
            // processed bitmap.
            if (bp != null && filter != null) {
                bp = filter.filter(bp, ShopApp.getContext());
            }
        } catch (OutOfMemoryError e) {
            bp = null;
        }
        return bp;
    }

    /**
     * 下载文件
     */
    public boolean downloadFile(DiskLruCache diskLruCache) {
        boolean downloadSuccess = false;
        // The list only ever holds url, so the loop makes one attempt; it returns true as soon as
        // an attempt reports success.
        ArrayList<String> temp = new ArrayList<String>();
        temp.add(temp.size(), url);
        for (String url : temp) {
            System.currentTimeMillis();
            DownloadResponse downloadResponse = downloadFile(diskLruCache, url);
            if (downloadResponse.result == DOWNLOAD_STATE_SUCCESS) {
                downloadSuccess = true;
                break;
            }
        }
        return downloadSuccess;
    }

    /**
     * 下载单个文件
     */
    public DownloadResponse downloadFile(DiskLruCache diskLruCache, String fileURL) {
        // Always stores under this image's own disk key, whatever fileURL is, so getHttpBitmap can
        // reread it with getDiskCacheKey.
        return diskCacheDownloadFile(fileURL, getDiskCacheKey(), diskLruCache, mDownloadProgress, null);
    }

    @Override
    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    @Override
    public void processImageView(ImageView iv, Bitmap bp) {
        // Hands the finished bitmap to the registered listener; without one, nothing is done with
        // it here.
        if (listener != null) {
            listener.onComplete(iv, bp);
        }
    }

    private DownloadCompletedListener listener;

    public interface DownloadCompletedListener {
        public void onComplete(ImageView iv, Bitmap bitmap);
    }

    public void setDownloadCompletedListener(DownloadCompletedListener l) {
        listener = l;
    }

    @Override
    public int getAsyncLoadLevel() {
        // Returns 3 when the image needs a network fetch and 1 when it can come from disk.
        return getFromHttp ? 3 : 1;
    }

    public void setOnDownloadProgress(OnDownloadDiskCacheProgress p) {
        mDownloadProgress = p;
    }

    @Override
    public Bitmap getHttpBitmap(ImageCache cache) {
        Bitmap bp = null;
        if (!isValidUrl(url)) {
            return bp;
        }
        try {
            // A disk-cached full-size copy is reused first and decoded down to width and height,
            // which avoids a download.
            if (!TextUtils.isEmpty(fullSizeUrl)) {
                bp = cache.getBitmapFromDiskCache(HttpImage.diskKey(fullSizeUrl), width, height, config);
            }
            if (bp == null) {
                DiskLruCache diskLruCache = cache.getDiskLruCache();
                if (diskLruCache != null) {
                    // After a successful download the bitmap is decoded again from the freshly
                    // committed entry rather than from the bytes in memory.
                    boolean downloadSuccess = downloadFile(diskLruCache);
                    if (downloadSuccess) {
                        bp = cache.getBitmapFromDiskCache(getDiskCacheKey(), width, height, config);
                    }
                }
            }
            if (bp != null && filter != null) {
                bp = filter.filter(bp, ShopApp.getContext());
            }
        } catch (OutOfMemoryError e) {
            bp = null;
        }
        return bp;
    }

    @Override
    public boolean needGetFromHttp() {
        // Returns true while getFromHttp is still false, that is, until init finds the entry
        // missing.
        return !getFromHttp;
    }

    /**
     * Latches end of stream: once the wrapped stream returns -1, every later read returns -1
     * without touching it again. FilterInputStream.read(byte[]) delegates to this three-argument
     * read, so both paths latch.
     */
    public static final class DoneHandlerInputStream extends FilterInputStream {
        private boolean done;

        public DoneHandlerInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (!done) {
                int wanted = super.read(buffer, offset, length);
                if (wanted != -1) {
                    return wanted;
                }
                done = true;
            }
            return -1;
        }
    }

    /**
     * Checks only that java.net.URL can parse the string, which needs a known protocol; null,
     * empty or relative strings give false. Nothing is connected.
     */
    public static boolean isValidUrl(String url) {
        boolean flag = false;
        if (url == null) {
            return flag;
        }
        try {
            new URL(url);
            flag = true;
        } catch (MalformedURLException ex) {
            flag = false;
        }
        return flag;
    }


    /**
     * onDownloaded fires after each chunk, onCompleted with a fresh snapshot after the entry is
     * committed, and onFailed on any unsuccessful path.
     */
    public interface OnDownloadDiskCacheProgress {
        void onDownloaded(long downloaded, long total);

        void onCompleted(DiskLruCache.Snapshot snapShot);

        void onFailed();
    }


    public interface OnDiskLruCacheDownloadedTask {
        void doThis(DiskLruCache.Snapshot snapShot);
    }

    /**
     * Opens an editor on key, streams param into slot 0 and commits only on success. Any other
     * exit leaves the editor non-null so finally closes the stream and aborts, discarding partial
     * bytes. A null editor, which the cache can return while the entry is already being edited,
     * leads to the generic failed response.
     */
    public static DownloadResponse diskCacheDownloadFile(String param,
                                                         String key,
                                                         DiskLruCache diskLruCache,
                                                         OnDownloadDiskCacheProgress progress, OnDiskLruCacheDownloadedTask task) {
        DiskLruCache.Editor editor = null;
        BufferedOutputStream outputStream = null;
        DownloadResponse resp = null;
        try {
            editor = diskLruCache.edit(key);
            if (editor != null) {
                outputStream = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
                resp = downloadFile(ShopApp.getContext(), param, outputStream, diskLruCache.get(key), progress, task);
                if (resp.result == DOWNLOAD_STATE_SUCCESS) {
                    // The stream is closed before commit so buffered bytes reach the entry; editor
                    // is nulled so finally does not abort a committed entry.
                    outputStream.close();
                    editor.commit();
                    editor = null;
                    if (task != null) {
                        task.doThis(diskLruCache.get(key));
                    }
                    if (progress != null) {
                        progress.onCompleted(diskLruCache.get(key));
                    }
                    return resp;
                } else {
                    if (progress != null) {
                        progress.onFailed();
                    }
                }
            }
        } catch (IOException e) {
            if (progress != null) {
                progress.onFailed();
            }
            // IOException is reported with the exception attached; any other Throwable falls
            // through to the bare failed response below.
            return new DownloadResponse(-1, DOWNLOAD_STATE_FAILED, 0, e);
        } catch (Throwable e) {
            if (progress != null) {
                progress.onFailed();
            }
        } finally {
            if (editor != null) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    editor.abort();
                } catch (IOException e) {
                }
            }
        }
        // 未成功写入缓存时统一返回失败结果
        return new DownloadResponse(-1, DOWNLOAD_STATE_FAILED, 0, null);
    }

    /**
     * responseCode is -1 when the server gave no valid status and 0 when no connection was
     * attempted; downloadBytes is narrowed from long to int.
     */
    public static class DownloadResponse {
        // HTTP 请求返回的代码
        public int responseCode;

        // 下载的最终结果
        public int result;

        public Exception e;

        // 下载了多少字节
        public int downloadBytes;

        public DownloadResponse(int responseCode, int result, int downloadBytes, Exception e) {
            this.responseCode = responseCode;
            this.result = result;
            this.downloadBytes = downloadBytes;
            this.e = e;
        }
    }

    public interface OnDownloadProgress {
        public void onDownloaded(long downloaded, long total);

        public void onCanceled();

        public void onCompleted(String dest);

        public void onFailed();
    }

    public static DownloadResponse downloadFile(Context context, String address, OutputStream outputStream) {
        return downloadFile(context, address, outputStream, null, null, null);
    }

    /**
     * Copies the response body into outputStream in 10 KB chunks, leaving the stream open for the
     * caller to close. Success is set only after the body has been read to end of stream.
     */
    private static DownloadResponse downloadFile(Context context, String address, OutputStream outputStream,
                                                 DiskLruCache.Snapshot snapshot, OnDownloadDiskCacheProgress progress, OnDiskLruCacheDownloadedTask task) {
        HttpURLConnection httpConn = null;
        InputStream in = null;

        boolean success = false;
        int responseCode = 0;

        long downloadedBytes = 0;
        long totalBytes = 0;

        long start = System.currentTimeMillis();
        Exception e = null;

        try {
            URL url = new URL(address);
            url.getHost();

            HttpURLConnection.setFollowRedirects(true);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestProperty("User-Agent", Request.getUserAgent());
            httpConn.setRequestProperty("Connection", "Keep-Alive");

            setConnectionTimeout(httpConn);

            httpConn.connect();
            // getResponseCode returns -1 when no valid HTTP status line came back.
            responseCode = httpConn.getResponseCode();

            if (responseCode == -1) {
                return new DownloadResponse(-1, DOWNLOAD_STATE_FAILED, 0, null);
            }
            // getContentLength is -1 when the server sends no length, so progress totals can be
            // -1.
            totalBytes = httpConn.getContentLength();

            in = new DoneHandlerInputStream(httpConn.getInputStream());
            byte[] buffer = new byte[10 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                downloadedBytes += len;
                if (progress != null) {
                    progress.onDownloaded(downloadedBytes, totalBytes);
                }
            }
            success = true;

        } catch (IOException e1) {
            e = e1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    // Ignore
                }
            }
        }
        return new DownloadResponse(responseCode, success ? DOWNLOAD_STATE_SUCCESS : DOWNLOAD_STATE_FAILED, (int) downloadedBytes, e);
    }

    /**
     * Downloads address into dest, resuming from dest's current length when isRetry is set. It
     * fails at once, with code 0, when the SD card is busy or there is no network. When
     * isCancelBeforeStart is true the first chunk read ends the loop before anything is written,
     * and the result is DOWNLOAD_STATE_CANCEL. Exactly one of onCanceled, onFailed or onCompleted
     * is delivered to p.
     */
    public static DownloadResponse downloadFile(Context context, String MusicId, String address, File dest, OnDownloadProgress p, boolean isCancelBeforeStart, boolean isRetry) {
        if (!Device.isSDCardBusy() && Utils.Network.isNetWorkConnected(context)) {
            HttpURLConnection httpConn = null;
            InputStream in = null;

            boolean cancelled = false;
            boolean success = false;
            int responseCode = 0;

            long downloadedBytes = 0;
            long totalBytes = 0;

            FileOutputStream outputSteam = null;

            long start = System.currentTimeMillis();
            Exception e = null;

            try {
                URL url = new URL(address);
                url.getHost();

                HttpURLConnection.setFollowRedirects(true);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setRequestProperty("User-Agent", Request.getUserAgent());
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                long x = dest.length();

                // Requests the remainder with a Range header and counts the existing bytes as
                // already downloaded.
                if (isRetry && x != 0) {
                    httpConn.setRequestProperty("Range", String.format("bytes=%d-", x));
                    downloadedBytes = x;
                }

                setConnectionTimeout(httpConn);

                httpConn.connect();
                responseCode = httpConn.getResponseCode();

                if (responseCode == -1) {
                    return new DownloadResponse(-1, DOWNLOAD_STATE_FAILED, 0, null);
                }
                // 服务器不支持断点续传时重新下载
                if (isRetry && x > 0 && responseCode != 206) {
                    isRetry = false;
                    x = 0;
                    downloadedBytes = 0;

                    if (dest.exists() && dest.isFile()) {
                        dest.delete();
                    }
                }
                // When resuming, the total is the remaining length plus the bytes on disk; for
                // example, 4000 bytes on disk and Content-Length 6000 gives 10000.
                totalBytes = isRetry ? httpConn.getContentLength() + (int) x : httpConn.getContentLength();
                if (p != null) {
                    p.onDownloaded(x, totalBytes);
                }

                in = new DoneHandlerInputStream(httpConn.getInputStream());
                byte[] buffer = new byte[10 * 1024];
                int len;

                // Appends only while still resuming; otherwise the file is truncated.
                outputSteam = new FileOutputStream(dest, isRetry);

                while ((len = in.read(buffer)) != -1) {
                    if (isCancelBeforeStart) {
                        cancelled = true;
                        break;
                    } else {
                        outputSteam.write(buffer, 0, len);
                        downloadedBytes += len;
                        if (p != null) {
                            p.onDownloaded(downloadedBytes, totalBytes);
                        }
                    }
                }
                success = !cancelled;

            } catch (IOException e1) {
                e = e1;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        // Ignore
                    }
                }
                if (outputSteam != null) {
                    try {
                        outputSteam.close();
                    } catch (IOException e2) {
                        // A failed close can mean bytes were not flushed, so the download is
                        // reported as failed.
                        success = false;
                    }
                }
            }
            if (p != null) {
                if (cancelled) {
                    p.onCanceled();
                } else if (!success) {
                    p.onFailed();
                } else {
                    p.onCompleted(dest.getAbsolutePath());
                }
            }
            DownloadResponse dr = new DownloadResponse(responseCode,
                    cancelled ? DOWNLOAD_STATE_CANCEL : (success ? DOWNLOAD_STATE_SUCCESS : DOWNLOAD_STATE_FAILED), (int) downloadedBytes, e);
            return dr;
        } else {
            if (p != null) {
                p.onFailed();
            }
            return new DownloadResponse(0, DOWNLOAD_STATE_FAILED, 0, null);
        }
    }

    /**
     * Allows 10 seconds to connect and 15 seconds between reads; a timeout surfaces as an
     * IOException and thus a failed result.
     */
    public static void setConnectionTimeout(HttpURLConnection httpConnection) {
        httpConnection.setConnectTimeout(10000);
        httpConnection.setReadTimeout(15000);
    }

}
