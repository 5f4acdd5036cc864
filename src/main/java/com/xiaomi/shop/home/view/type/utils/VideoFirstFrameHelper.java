/*
 * Extracts the first frame of a local or remote video as a bitmap, scaled down to fit within
 * 720x540, and saves it as a JPEG in a subdirectory of the app cache. The file name is the hex MD5
 * of the URL. getFirstFrame first looks up that key in an in-memory map of saved paths and decodes
 * the file on a hit. On a miss it extracts on the thread pool, saves the file, records the path,
 * trims the directory and posts the result to the UI thread. The map starts empty, so files saved
 * by an earlier process are never looked up. getFirstFrameSync skips the cache entirely.
 */
package com.xiaomi.shop.home.view.type.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ThreadPool;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class VideoFirstFrameHelper {

    private static final String TAG = "VideoFirstFrameHelper";

    /**
     * Byte limit, 52,428,800. When the directory total goes above it, the trim deletes files until
     * the total is at or below half of this.
     */
    private static final int MAX_CACHE_SIZE = 50 * 1024 * 1024;
    private static final int THUMBNAIL_WIDTH = 720;
    private static final int THUMBNAIL_HEIGHT = 540;
    private static final String CACHE_DIR = "video_first_frame_cache";

    /**
     * Lazily created by getInstance using double-checked locking on the class.
     */
    private static VideoFirstFrameHelper instance;
    private final String cachePath;
    /**
     * Maps a cache key to the absolute path of its saved JPEG. It is written on pool threads and
     * read on the caller's thread.
     */
    private final ConcurrentHashMap<String, String> cacheMap = new ConcurrentHashMap<>();

    /**
     * Only the context passed to the first getInstance call is used. Later contexts are ignored.
     */
    private VideoFirstFrameHelper(Context context) {
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        if (!cacheDir.exists()) cacheDir.mkdirs();
        this.cachePath = cacheDir.getAbsolutePath();
    }

    public static VideoFirstFrameHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoFirstFrameHelper.class) {
                if (instance == null) {
                    instance = new VideoFirstFrameHelper(context);
                }
            }
        }
        return instance;
    }

    public interface OnFirstFrameListener {
        void onSuccess(Bitmap bitmap, String localPath);
        void onFail(String error);
    }

    /**
     * An empty URL and a cache hit both call the listener synchronously on the caller's thread.
     * Extraction results are delivered through AndroidUtil.runOnUIThread instead.
     */
    public void getFirstFrame(String videoUrl, OnFirstFrameListener listener) {
        if (TextUtils.isEmpty(videoUrl)) {
            if (listener != null) listener.onFail("视频URL为空");
            return;
        }
        String cacheKey = generateCacheKey(videoUrl);
        String localPath = cacheMap.get(cacheKey);
        // The existence check matters because clearCache, the size trim or the system may remove
        // the file. If decoding yields null or there is no listener, control falls through to a
        // fresh extraction.
        if (localPath != null && new File(localPath).exists()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                if (bitmap != null && listener != null) {
                    listener.onSuccess(bitmap, localPath);
                    return;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "读取缓存失败: " + e.getMessage());
            }
        }

        ThreadPool.execute(() -> {
            try {
                Bitmap bitmap = extractFirstFrame(videoUrl);
                if (bitmap != null) {
                    // A failed save still reports onSuccess, but with a null path, and nothing is
                    // added to the map.
                    String savedPath = saveToCache(bitmap, cacheKey);
                    if (savedPath != null) {
                        cacheMap.put(cacheKey, savedPath);
                        // The trim runs after every successful save, so the file just written
                        // counts toward the total.
                        cleanCacheIfNeeded();
                    }
                    if (listener != null) {
                        final Bitmap finalBitmap = bitmap;
                        final String finalPath = savedPath;
                        AndroidUtil.runOnUIThread(() -> {
                            listener.onSuccess(finalBitmap, finalPath);
                        });
                    }
                } else {
                    if (listener != null) {
                        AndroidUtil.runOnUIThread(() -> {
                            listener.onFail("无法提取视频第一帧");
                        });
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "获取视频第一帧失败: " + e.getMessage());
                if (listener != null) {
                    AndroidUtil.runOnUIThread(() -> {
                        listener.onFail("获取失败: " + e.getMessage());
                    });
                }
            }
        });
    }

    /**
     * Blocks until the retriever has read the source, which for a URL includes network I/O. It
     * neither reads nor writes the cache.
     */
    public Bitmap getFirstFrameSync(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return null;
        try {
            return extractFirstFrame(videoUrl);
        } catch (Exception e) {
            LogUtils.e(TAG, "同步获取视频第一帧失败: " + e.getMessage());
            return null;
        }
    }

    private Bitmap extractFirstFrame(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The prefix test also matches "https". Remote sources use the header-map overload
            // with no headers; anything else is treated as a path.
            if (videoUrl.startsWith("http")) {
                retriever.setDataSource(videoUrl, new HashMap<>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            // Asks for the sync frame nearest time 0. If that is null, it retries at 1,000,000
            // microseconds (one second).
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                bitmap = retriever.getFrameAtTime(1_000_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The scale keeps the aspect ratio, using the smaller of the two ratios. For
            // 1920x1080, min(720/1920=0.375, 540/1080=0.5)=0.375 gives 720x405. Frames already
            // within 720x540 are returned unscaled.
            if (width > THUMBNAIL_WIDTH || height > THUMBNAIL_HEIGHT) {
                float scale = Math.min((float) THUMBNAIL_WIDTH / width, (float) THUMBNAIL_HEIGHT / height);
                int newW = (int) (width * scale);
                int newH = (int) (height * scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtils.e(TAG, "MediaMetadataRetriever提取失败: " + e.getMessage());
            return null;
        } finally {
            // Releasing in finally frees the retriever's native resources on success, on a null
            // frame and on an exception alike.
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "释放MediaMetadataRetriever失败: " + e.getMessage());
            }
        }
    }

    private Bitmap getThumbnailFirstFrame(String videoUrl) {
        try {
            return ThumbnailUtils.createVideoThumbnail(videoUrl, 2);
        } catch (Exception e) {
            LogUtils.e(TAG, "ThumbnailUtils提取失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 16 digest bytes become 32 lowercase hex characters plus ".jpg". getBytes uses the platform
     * default charset. The fallback name comes from String.hashCode and can be negative, such as
     * "-42.jpg".
     */
    private String generateCacheKey(String videoUrl) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(videoUrl.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString() + ".jpg";
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(videoUrl.hashCode()) + ".jpg";
        }
    }

    private String saveToCache(Bitmap bitmap, String cacheKey) {
        if (bitmap == null) return null;
        // Saving with the same key overwrites the earlier file. The JPEG quality is 90.
        File cacheFile = new File(cachePath, cacheKey);
        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return cacheFile.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e(TAG, "保存缓存失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * Only the top-level files are summed. For example, a 60 MB total exceeds the limit, and files
     * are deleted oldest-first by modification time until the total is at most 25 MB.
     */
    private void cleanCacheIfNeeded() {
        File dir = new File(cachePath);
        if (!dir.exists()) return;
        File[] files = dir.listFiles();
        if (files == null) return;

        long totalSize = 0;
        for (File f : files) totalSize += f.length();
        if (totalSize <= MAX_CACHE_SIZE) return;

        // Delete oldest files first until the cache is down to half the limit
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        // This target is 26,214,400 bytes.
        long target = MAX_CACHE_SIZE / 2;
        for (File f : files) {
            if (totalSize <= target) break;
            long size = f.length();
            if (f.delete()) {
                totalSize -= size;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Removes the map entries that point at the deleted file. Below API 24 those
                    // entries stay, and getFirstFrame's file-existence check then sends them to a
                    // fresh extraction.
                    cacheMap.entrySet().removeIf(entry -> entry.getValue().equals(f.getAbsolutePath()));
                }
            }
        }
    }

    /**
     * Deletes every top-level file and empties the map, so the next request for any URL extracts
     * again.
     */
    public void clearCache() {
        File dir = new File(cachePath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) f.delete();
            }
        }
        cacheMap.clear();
    }

    /**
     * Returns 0 when the directory is missing. Only direct children are counted.
     */
    public long getCacheSize() {
        File dir = new File(cachePath);
        if (!dir.exists()) return 0;
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) size += f.length();
        }
        return size;
    }
}
