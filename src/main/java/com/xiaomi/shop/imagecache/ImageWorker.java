/*
 * Loads images into ImageViews on a pool of three threads shared by every worker, with at most one
 * pending load per view held in a static weak map. A newer load on the same view, or cancelWork,
 * makes an older one drop its result. loadImage answers from the memory cache on the calling
 * thread when it can. Otherwise a LoadTask waits while the worker is paused, reads the bitmap
 * through the image and the cache, stores it in memory and posts it to the main looper, where it
 * is shown only if the task is still the view's current one.
 */
package com.xiaomi.shop.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads BaseImages into ImageViews off the main thread: memory cache first, then the image's own
 * getBitmap (disk or local file), then getHttpBitmap when the image asks for the network. A view
 * shows the result of the last load started on it only; pause holds queued loads back.
 */
public class ImageWorker {
    /**
     * Static, so the three threads are shared by every ImageWorker.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
    /**
     * Keys are weak, so a view that is garbage collected drops out along with its pending task;
     * every access is synchronized on the map itself.
     */
    private static final Map<ImageView, LoadTask> sTasks = new WeakHashMap<ImageView, LoadTask>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private ImageCache mImageCache;
    private boolean mFadeIn = true;
    private final Object mPauseLock = new Object();
    /**
     * Guarded by mPauseLock; tasks that start while it is true wait in run until resume notifies
     * them.
     */
    private boolean mPaused = false;

    public ImageWorker(Context context) {
        mContext = context;
    }

    public void setImageCache(ImageCache cache) {
        mImageCache = cache;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
    }

    public void pause() {
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    public void resume() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    public void loadImage(BaseImage image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }
        // Cancel first so that an earlier load still running for this view, such as one for a
        // recycled list row, cannot overwrite what this call shows.
        cancelWork(imageView);
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(image.getMemCacheKey());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            image.processImageView(imageView, bitmap);
            return;
        }
        if (image instanceof HttpImage) {
            ((HttpImage) image).init(mImageCache);
        }
        Bitmap loading = image.getLoadingBitmap();
        if (loading != null) {
            imageView.setImageBitmap(loading);
        }
        // Registered before execute so that the task's first isCurrent check finds itself in the
        // map.
        LoadTask task = new LoadTask(image, imageView);
        synchronized (sTasks) {
            sTasks.put(imageView, task);
        }
        sExecutor.execute(task);
    }

    /**
     * Drops the pending load of this view, if any; its result will not be shown.
     */
    public static void cancelWork(ImageView imageView) {
        synchronized (sTasks) {
            LoadTask task = sTasks.remove(imageView);
            if (task != null) {
                task.cancelled = true;
            }
        }
    }

    private boolean isCurrent(LoadTask task) {
        synchronized (sTasks) {
            // Both checks are needed: cancelled catches cancelWork, and the identity test catches
            // a newer task that replaced this one under the same view.
            return !task.cancelled && sTasks.get(task.imageView) == task;
        }
    }

    private class LoadTask implements Runnable {
        final BaseImage image;
        final ImageView imageView;
        volatile boolean cancelled;

        LoadTask(BaseImage image, ImageView imageView) {
            this.image = image;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            synchronized (mPauseLock) {
                while (mPaused && !cancelled) {
                    try {
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            // Checked after the wait, since the view may have been given a new load while this
            // task was paused.
            if (!isCurrent(this) || mImageCache == null) {
                return;
            }
            image.tryTimes++;
            Bitmap bitmap = image.getBitmap(mImageCache);
            if (bitmap == null && image.needGetFromHttp() && isCurrent(this)) {
                bitmap = image.getHttpBitmap(mImageCache);
            }
            // addBitmapToMemCache ignores a null bitmap, so a failed load stores nothing.
            mImageCache.addBitmapToMemCache(image.getMemCacheKey(), bitmap);
            final Bitmap result = bitmap;
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread; a task that was replaced while it was decoding
                    // changes nothing on the view.
                    if (!isCurrent(LoadTask.this)) {
                        return;
                    }
                    synchronized (sTasks) {
                        sTasks.remove(imageView);
                    }
                    if (result != null) {
                        setBitmap(imageView, result);
                    }
                    // Called with a null result too, so the image can react to a failed load.
                    image.processImageView(imageView, result);
                }
            });
        }
    }

    private void setBitmap(ImageView imageView, Bitmap bitmap) {
        if (mFadeIn) {
            // Fades from fully transparent to the bitmap over 200 ms.
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(0x00000000), new BitmapDrawable(mContext.getResources(), bitmap)
            });
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
