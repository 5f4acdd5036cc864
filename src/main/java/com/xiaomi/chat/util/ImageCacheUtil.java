/*
 * Loads local image files and HTML image sources into views off the main thread, and keeps decoded
 * results in two in-memory caches of soft references keyed by path or URL. Each public setter
 * queues a runnable on a five-thread pool. The runnable decodes the image, stores the result in
 * the view's tag, and posts a message to a Handler that applies the tag on the thread that called
 * init. For file loads, mPendingDecodes remembers the latest runnable for each view, so a slower
 * decode that has been superseded drops its result instead of overwriting a newer one. init must
 * run once before getInstance returns anything but null.
 */
package com.xiaomi.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.chat.widget.ZoomImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageCacheUtil implements Handler.Callback {

    private static final String TAG = "ImageCacheUtil";

    private static ImageCacheUtil mCache;

    /**
     * Message codes for handleMessage: 1 copies a TextView's CharSequence tag into its text, and 2
     * shows an ImageView's Bitmap tag.
     */
    private static final int MESSAGE_DRAWABLE_LOADED = 1;
    private static final int MESSAGE_BITMAP_LOADED = 2;
    
    private static final int THREAD_POOL_COUNT = 5; 
    
    private static final int IMAGE_CACHE_SIZE = 1024 * 1024 * 10;
         
    /**
     * Image getter for local file paths, used by LoadImageRunnable. It returns a cached drawable
     * if its soft reference still holds one. Otherwise it decodes the file scaled against a fifth
     * of the display width, caches it and returns it, or returns null when the file can't be read
     * or decoded.
     */
    private Html.ImageGetter assetsImageGetter = new Html.ImageGetter() {
        
        @Override
        public Drawable getDrawable(String source) {
            if(mDrawableCache.get(source) != null) {
                Drawable drawable = mDrawableCache.get(source).get();
                if(drawable != null) {
                    return drawable;
                }
            }

            // The first pass reads only the dimensions; a non-positive size means the file is
            // missing or not a decodable image.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap decodingBitmap = BitmapFactory.decodeFile(source, options);
            if(options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            int reqWidth = Device.DISPLAY_WIDTH / 5;
            // Integer division, so this branch is taken only when width is less than height.
            // Example with DISPLAY_WIDTH 720, so reqWidth is 144, and a 300x600 file: inSampleSize
            // = 300/144 = 2, so both sides are halved. A side smaller than reqWidth gives 0, which
            // BitmapFactory treats as 1.
            if((options.outWidth / options.outHeight) < 1){//文件宽度<高度
                options.inSampleSize = options.outWidth / reqWidth;
                int height = options.outHeight * reqWidth / options.outWidth;
                options.outWidth = reqWidth;
                options.outHeight = height;

            } else {
                options.inSampleSize = options.outHeight / reqWidth;
                int width = options.outWidth * reqWidth / options.outHeight;
                options.outWidth = width;
                options.outHeight = reqWidth;
            }

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            decodingBitmap = BitmapFactory.decodeFile(source, options);
            if(decodingBitmap == null) {
                return null;
            }


            Drawable drawable = (Drawable) new BitmapDrawable(decodingBitmap);
            // Bounds must be set because a Drawable starts with empty bounds, and the image span
            // would otherwise have no size.
            drawable.setBounds(0, 0, decodingBitmap.getWidth(), decodingBitmap.getHeight());
            mDrawableCache.put(source, new SoftReference<Drawable>(drawable));
            return drawable;
        }
    };

    /**
     * Both caches hold soft references, so the garbage collector may clear a value under memory
     * pressure. Every read checks the referent for null and decodes again if it has been cleared.
     */
    private LruCache<String, SoftReference<Drawable>> mDrawableCache = new LruCache<String, SoftReference<Drawable>>(IMAGE_CACHE_SIZE);
    private LruCache<String, SoftReference<Bitmap>> mBitmapCache = new LruCache<String, SoftReference<Bitmap>>(IMAGE_CACHE_SIZE);

    private Handler mMainThreadHandler;

    private Context mContext;

    private ExecutorService mExecutor;

    /**
     * Holds the newest runnable requested for each view. The keys are weak, so the map alone
     * doesn't keep a view reachable. All access is synchronized on the map because callers and
     * worker threads both touch it.
     */
    private final Map<View, Runnable> mPendingDecodes = new WeakHashMap<View, Runnable>();
    
    /**
     * The Handler binds to the Looper of the thread running this constructor. init must therefore
     * be called on a thread with a Looper, normally the main thread, so that handleMessage runs
     * where views may be touched.
     */
    private ImageCacheUtil(Context context) {
        mMainThreadHandler = new Handler(this);
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_COUNT); 
        mContext = context;
    }
    
    /**
     * Creates the instance on the first call only; later calls keep the first Context.
     */
    public static void init(Context context) {
        if(mCache == null) {
            mCache = new ImageCacheUtil(context);
        }
    }
    
    /**
     * Returns null until init has run.
     */
    public static synchronized ImageCacheUtil getInstance() {
        return mCache;
    }
    
    /**
     * Runs on the Handler's thread. Each case reads the content the worker left in the view's tag
     * rather than in the message, so the tag current at delivery is what gets shown. Returning
     * false lets Handler go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        
        switch (msg.what) {
        
        case MESSAGE_DRAWABLE_LOADED:
            if(msg.obj != null) {
                TextView textView = (TextView) msg.obj;
                CharSequence content = (CharSequence) textView.getTag();
                if(textView != null && content != null) {
                    textView.setText(content);
                }
            }
            break;
        
        case MESSAGE_BITMAP_LOADED:
            if(msg.obj != null) {
                ImageView imageView = (ImageView) msg.obj;
                Bitmap bitmap = (Bitmap) imageView.getTag();
                if(imageView != null && bitmap != null) {
                    if(imageView instanceof ZoomImageView) {
                        ((ZoomImageView) imageView).setImageBitmapResetBase(bitmap, true);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }

            }
            break;
            
        default:
            break;
        }
        
        return false;
    }

    /**
     * Records this runnable as the newest for the view before queueing it, so an earlier runnable
     * still working on the same view will discard its result.
     */
    public void setImage(TextView textView, String filePath) {
        LoadImageRunnable runnable = new LoadImageRunnable(textView, filePath);
        synchronized (mPendingDecodes) {
            mPendingDecodes.put(textView, runnable);
        }
        mExecutor.execute(runnable);
    }

    /**
     * Shows the raw markup at once, then parses it in the background and fetches any image sources
     * over the network. These runs are not tracked in mPendingDecodes, so two calls on one view
     * can finish in either order.
     */
    public void setRichText(TextView textView, String richText) {
        LogUtil.i(TAG, richText);
        textView.setText(richText);
        mExecutor.execute(new RichTextRunnable(textView, richText));
    }

    public void setImage(ImageView imageView, String filePath) {
        DecodeImageRunnable runnable = new DecodeImageRunnable(imageView, filePath);
        synchronized (mPendingDecodes) {
            mPendingDecodes.put(imageView, runnable);
        }
        mExecutor.execute(runnable);
    }

    /**
     * Returns the cached bitmap if its soft reference still holds one. Otherwise it decodes the
     * file scaled to the display by calculateInSampleSize and caches it. Returns null when
     * decoding fails, including on an OutOfMemoryError, which is caught here.
     */
    private Bitmap loadImage(String filePath) {
        Bitmap bitmap = null;


        if(mBitmapCache.get(filePath) != null) {
            if((bitmap = mBitmapCache.get(filePath).get()) != null) {
                return bitmap;
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight for the sample-size calculation
        // without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, Device.DISPLAY_WIDTH, Device.DISPLAY_HEIGHT);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        // A 64 KB scratch buffer the decoder uses while reading.
        options.inTempStorage = new byte[64 * 1024];
        options.inInputShareable = true;

        // Stays true until the bitmap has been put in the cache. If anything fails after a decode,
        // the finally block recycles that bitmap and the method returns null.
        boolean canRecycle = true;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            mBitmapCache.put(filePath, new SoftReference<Bitmap>(bitmap));
            canRecycle = false;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally{

            if(fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(canRecycle && bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
        }

        return bitmap;
    }

    /**
     * Takes the smaller of the two rounded per-side ratios, then raises it until the decoded pixel
     * count fits in twice the requested area. Example with a 4000x3000 image and 1080x1920
     * requested: the ratios are round(3000/1920) = 2 and round(4000/1080) = 4, so 2 is chosen.
     * Then 12,000,000/4 = 3,000,000 is under 4,147,200, so 2 is returned. An image within both
     * limits gets 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int maxNumOfPixels = reqWidth * reqHeight * 2;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round(height / (float)reqHeight);
            final int halfWidth = Math.round(width / (float)reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
            float totalPixels = width * height;

            while (totalPixels / (inSampleSize * inSampleSize) > maxNumOfPixels) {
                ++inSampleSize;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns null when the URL was never cached or its drawable has been collected.
     */
    public Drawable getDrawableCache(String url) {
        Drawable spare = null;
        if(mDrawableCache.get(url) != null) {
            spare = mDrawableCache.get(url).get();
        }
        return spare;
    }

    /**
     * Null drawables are ignored, so they never replace an existing entry.
     */
    public void setDrawableCache(String url, Drawable drawable) {
        if(drawable != null) {
            mDrawableCache.put(url, new SoftReference<Drawable>(drawable));
        }
    }

    private static void closeQuietly(InputStream stream) {
        if(stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background job for setRichText. It converts the HTML to styled text using an image getter
     * that downloads each source, then hands the result to the main thread through the view's tag.
     */
    private class RichTextRunnable implements Runnable {
        
        private String richText;
        private TextView textView;

        public RichTextRunnable(TextView textView, String url) {
            this.textView = textView;
            this.richText = url;
        }

        @Override
        public void run() {
            if(textView == null || TextUtils.isEmpty(richText)) {
                return;
            }
            synchronized (this) {

                CharSequence imageText = null;

                imageText = Html.fromHtml(richText, new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        // Shares the cache with assetsImageGetter, so a source decoded once is
                        // reused across TextViews while its soft reference lives.
                        if(mDrawableCache.get(source) != null) {
                            Drawable drawable = mDrawableCache.get(source).get();
                            if(drawable != null) {
                                return drawable;
                            }
                        }

                        Bitmap decodingBitmap = null;
                        InputStream stream = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // The stream is opened twice because the bounds pass consumes it; the
                        // second request fetches the image again for the real decode.
                        try {
                            stream = new URL(source).openStream();
                            decodingBitmap = BitmapFactory.decodeStream(stream, null, options);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(stream);
                        }
                        // A failed download or an unreadable image leaves the sizes unset, and no
                        // drawable is returned for that source.
                        if(options.outWidth <= 0 || options.outHeight <= 0) {
                            return null;
                        }

                        // Same scaling as in assetsImageGetter: the shorter side is reduced by an
                        // integer factor relative to a fifth of the display width.
                        int reqWidth = Device.DISPLAY_WIDTH / 5;
                        if((options.outWidth / options.outHeight) < 1){//文件宽度<高度
                           options.inSampleSize = options.outWidth / reqWidth;
                           int height = options.outHeight * reqWidth / options.outWidth;
                           options.outWidth = reqWidth;
                           options.outHeight = height;

                        } else {
                           options.inSampleSize = options.outHeight / reqWidth;
                           int width = options.outWidth * reqWidth / options.outHeight;
                           options.outWidth = width;
                           options.outHeight = reqWidth;
                        }

                        options.inJustDecodeBounds = false;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        try {
                            stream = new URL(source).openStream();
                            decodingBitmap = BitmapFactory.decodeStream(stream, null, options);
                        } catch (MalformedURLException e) {
                                e.printStackTrace();
                        } catch (IOException e) {
                                e.printStackTrace();
                        } finally {
                            closeQuietly(stream);
                        }
                        if(decodingBitmap == null) {
                            return null;
                        }


                        Drawable drawable = (Drawable) new BitmapDrawable(decodingBitmap);
                        drawable.setBounds(0, 0, decodingBitmap.getWidth(), decodingBitmap.getHeight());
                        mDrawableCache.put(source, new SoftReference<Drawable>(drawable));
                        return drawable;
                    }
                }, null);
                if (imageText != null) {
                    textView.setTag(imageText);
                    // The tag carries the text because the message only names the view;
                    // handleMessage reads it back from there.
                    Message msg = mMainThreadHandler.obtainMessage(MESSAGE_DRAWABLE_LOADED);
                    msg.obj = textView;
                    mMainThreadHandler.sendMessage(msg);
                }
            }
        }
    }

    private class DecodeImageRunnable implements Runnable {
        private ImageView imageView;
        private String filePath;

        public DecodeImageRunnable(ImageView imageView, String filePath) {
            this.filePath = filePath;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            synchronized (this) {
                bitmap = loadImage(filePath);
            }
            // Only the newest runnable for this view may publish. An older one returns here so it
            // can't overwrite a newer image, though its bitmap stays in the cache.
            synchronized (mPendingDecodes) {
                if(mPendingDecodes.get(imageView) != this) {
                    return;
                }
                mPendingDecodes.remove(imageView);
                if(bitmap != null) {
                    imageView.setTag(bitmap);
                }
            }
            if(bitmap != null) {
                Message msg = mMainThreadHandler.obtainMessage(MESSAGE_BITMAP_LOADED);
                msg.obj = imageView;
                mMainThreadHandler.sendMessage(msg);
            }

        }
    }
    
    /**
     * Background job for setImage(TextView, ...). It wraps the path in an img tag so that
     * Html.fromHtml calls assetsImageGetter with the path, producing text that consists of the
     * image alone.
     */
    private class LoadImageRunnable implements Runnable {
       
        private TextView textView;
        private String filePath;
        
        public LoadImageRunnable(TextView textView, String filePath) {
            this.textView = textView;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            
            if(textView == null || TextUtils.isEmpty(filePath)) {
                return;
            }
            
            synchronized (this) {
                CharSequence imageText = null;
                String text = "<img src=\"" + filePath + "\"/>";
                imageText = Html.fromHtml(text, assetsImageGetter, null);
                
                // Same newest-runnable check as in DecodeImageRunnable, done before the tag is
                // set.
                synchronized (mPendingDecodes) {
                    if(mPendingDecodes.get(textView) != this) {
                        return;
                    }
                    mPendingDecodes.remove(textView);
                    if(imageText != null) {
                        textView.setTag(imageText);
                    }
                }
                if(imageText != null) {
                    Message msg = mMainThreadHandler.obtainMessage(MESSAGE_DRAWABLE_LOADED);
                    msg.obj = textView;
                    mMainThreadHandler.sendMessage(msg);
                }
            }
        }
    }
    
}
