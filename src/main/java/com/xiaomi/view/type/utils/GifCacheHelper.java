package com.xiaomi.view.type.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The GIFs of the home cards: the bytes of each url (downloaded once, kept in a small LRU), the
 * playing drawables of each page (keyed by the page's tag, dropped with clearMemCache) and the
 * position each url had reached when its page let it go, so that it plays on from there.
 */
public class GifCacheHelper {

    public interface Callback {
        /** Called on the main thread with the GIF's bytes. */
        void onSuccess(byte[] gifData);
    }

    private static final GifCacheHelper sInstance = new GifCacheHelper();

    private final LruCache<String, byte[]> mBytes = new LruCache<String, byte[]>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };
    private final Map<Object, Map<String, GifDrawable>> mDrawables = new HashMap<>();
    private final Map<String, Integer> mPositions = new HashMap<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static GifCacheHelper getInstance() {
        return sInstance;
    }

    public synchronized GifDrawable getDrawable(Object tag, String url) {
        Map<String, GifDrawable> drawables = mDrawables.get(tag);
        return drawables == null ? null : drawables.get(url);
    }

    public synchronized void putDrawable(Object tag, String url, GifDrawable drawable) {
        if (tag == null || TextUtils.isEmpty(url) || drawable == null) {
            return;
        }
        Map<String, GifDrawable> drawables = mDrawables.get(tag);
        if (drawables == null) {
            drawables = new HashMap<>();
            mDrawables.put(tag, drawables);
        }
        drawables.put(url, drawable);
    }

    /** The position (ms) the url's GIF had reached when its page was cleared; 0 if none. */
    public synchronized int getPlayPosition(String url) {
        Integer position = url == null ? null : mPositions.get(url);
        return position == null ? 0 : position;
    }

    /** Drops the page's drawables, remembering how far each had played. */
    public synchronized void clearMemCache(Object tag) {
        Map<String, GifDrawable> drawables = mDrawables.remove(tag);
        if (drawables == null) {
            return;
        }
        for (Iterator<Map.Entry<String, GifDrawable>> it = drawables.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, GifDrawable> entry = it.next();
            mPositions.put(entry.getKey(), entry.getValue().getCurrentPosition());
            entry.getValue().stop();
        }
    }

    /** Hands the url's bytes to the callback, from memory or after a download; nothing on failure. */
    public void loadAnimation(final String url, final Callback callback) {
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        byte[] cached = mBytes.get(url);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] data = download(url);
                if (data == null) {
                    return;
                }
                mBytes.put(url, data);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }
        });
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
