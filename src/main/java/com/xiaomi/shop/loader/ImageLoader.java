/*
 * Shows images in ImageViews through a single shared instance. loadImage sets the placeholder and
 * serves the memory cache at once. On a cache miss it joins or starts one background download per
 * url, and mPending gathers every view waiting for that url. The download finishes on the main
 * thread, where the bitmap is cached and set on each waiting view that still wants that url.
 * syncLoadLocalImage uses the same cache and download path, but on the calling thread.
 */
package com.xiaomi.shop.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.request.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the legacy screens' images: the placeholder first, then the bitmap fetched off the main
 * thread and kept in a memory cache; one download an image however many views wait for it.
 */
public class ImageLoader {
    /**
     * Created on first use inside getInstance, which holds the class lock.
     */
    private static ImageLoader sInstance;

    /**
     * Bounded by bitmap bytes, not by count: 8 * 1024 * 1024 is 8,388,608 bytes. Example: a
     * 400x400 bitmap at 4 bytes a pixel takes 640,000, so about 13 of them fit before the least
     * recently used is evicted.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * One entry for each url that is downloading, holding the views waiting for it. The map's lock
     * guards the lookup, the insert and the removal, so a url is fetched once however many calls
     * ask for it.
     */
    private final Map<String, ImageLoaderItem> mPending = new HashMap<String, ImageLoaderItem>();
    /**
     * At most three downloads run at once; the rest queue up.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void loadImage(ImageView view, Image image, int defaultRes) {
        if (view == null) {
            return;
        }
        if (image == null || TextUtils.isEmpty(image.getFileUrl())) {
            // A null tag makes a download still pending for this view skip it, so the placeholder
            // is not overwritten.
            view.setTag(null);
            if (defaultRes != 0) {
                view.setImageResource(defaultRes);
            }
            return;
        }
        final String url = image.getFileUrl();
        // The tag records the url this view wants now; it is checked when the download ends,
        // because views are reused.
        view.setTag(url);
        Bitmap cached = mCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        synchronized (mPending) {
            ImageLoaderItem item = mPending.get(url);
            // A download for this url is already running, so the view is added to its waiters and
            // no second fetch starts.
            if (item != null) {
                item.add(view);
                return;
            }
            ArrayList<ImageView> views = new ArrayList<ImageView>();
            views.add(view);
            mPending.put(url, new ImageLoaderItem(image, views));
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaderItem item;
                        synchronized (mPending) {
                            // Removed on the main thread, so any loadImage call after this point
                            // either hits the cache or starts a new download.
                            item = mPending.remove(url);
                        }
                        if (item == null) {
                            return;
                        }
                        // A failed download leaves the placeholders and caches nothing, so the
                        // next request tries again.
                        if (bitmap != null) {
                            mCache.put(url, bitmap);
                            for (ImageView v : item.views) {
                                // A view that was bound to another url meanwhile keeps its newer
                                // image.
                                if (url.equals(v.getTag())) {
                                    v.setImageBitmap(bitmap);
                                }
                            }
                        }
                        // Called whether or not the download succeeded.
                        item.image.onDownloadCompleted();
                    }
                });
            }
        });
    }

    /** Fetches the image on the calling thread (not the main one); null when it can't be had. */
    public Bitmap syncLoadLocalImage(Image image, boolean fromCacheFirst) {
        if (image == null || TextUtils.isEmpty(image.getFileUrl())) {
            return null;
        }
        // With fromCacheFirst false the image is always downloaded again, and the fresh bitmap
        // still replaces the cached one.
        Bitmap bitmap = fromCacheFirst ? mCache.get(image.getFileUrl()) : null;
        if (bitmap == null) {
            bitmap = download(image.getFileUrl());
            if (bitmap != null) {
                mCache.put(image.getFileUrl(), bitmap);
            }
        }
        image.onDownloadCompleted();
        return bitmap;
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 15 seconds. Any exception, including a timeout,
            // yields null, and decodeStream gives null for data it cannot decode.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", Request.getUserAgent());
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
