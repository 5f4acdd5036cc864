/*
 * Loads images into views through two libraries: Picasso, whose memory cache is the shared
 * MishopLruCache, and Glide, used by displayGifImage for animated and static images. The single
 * instance from getInstance sizes that cache in its constructor, but the Picasso and downloader
 * fields stay null until init runs, so init must come before any load, cancelLoad or
 * addPicDownloadRequest call. trimMemory and clearMemoryCache shrink or empty the same LRU cache
 * that Picasso reads, and trimMemory also passes the level on to Glide.
 */
package com.xiaomi.shop2.util;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.squareup.picasso.Cache;
import com.squareup.picasso.MiShopUriCropUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.mishop.MishopLruCache;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.glide.support.apng.APNGDrawable;
import com.xiaomi.shop.glide.support.module.AnimationDecoderOption;
import com.xiaomi.shop.glide.support.module.GlideApp;
import com.xiaomi.shop2.Sentry.SentryExceptionUtil;
import com.xiaomi.shop2.ShopApp;
import com.dorleno.ypdbase.utils.LogUtils;

import java.io.File;

public class PicUtil {

    private static final String TAG = "PicUtil";

    /**
     * Budget threshold: a computed memory budget at or above this value is halved before it
     * reaches the cache.
     */
    private static final int MAX_MEMORY = 100000000;

    /**
     * Stays null until init builds it, and it is also installed as the Picasso singleton there.
     */
    private Picasso mPicasso;

    private Cache mHomeMemoryCache;
    /**
     * Created in init and used only by addPicDownloadRequest.
     */
    private VolleyDownloader mVolleyDownloader;

    public void updateUrlRecordEnable(boolean is_enable) {
        // URL recording is switched only when Device.SHOP_VERSION is at least this threshold; on
        // older values the call does nothing.
        boolean size_check = Device.SHOP_VERSION >= 20190315;
        if (size_check) {
            MiShopUriCropUtils.setPrefEnable(is_enable);
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and the JVM's class initialization makes it thread-safe without locking.
     */
    private static class SingletonHolder {
        private static PicUtil INSTANCE = new PicUtil();
    }

    private PicUtil() {
        // Example: a 512 MiB heap (536870912) divided by 3.5 gives 153391689, which is at least
        // MAX_MEMORY, so 76695844 is passed on as the cache size.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 3.5);
        final int cacheSize = maxMemory >= MAX_MEMORY ? maxMemory / 2 : maxMemory;
        // The size is handed over before the first getInstance call on the next line.
        MishopLruCache.setMaxSizeBeforCreate(cacheSize);
        mHomeMemoryCache = MishopLruCache.getInstance();
    }

    public Picasso getPicasso() {
        return mPicasso;
    }

    public RequestCreator load(Uri uri) {
        LogUtils.d(TAG, "load -- uri ===== " + uri);
        return mPicasso.load(uri);
    }

    public RequestCreator load(String path) {
        LogUtils.d(TAG, "load -- path ===== " + path);
        if (TextUtils.isEmpty(path)) {
            LogUtils.e(TAG, "load -- path ===== null ");
        }
        // Picasso rejects a blank path string with an exception, so an empty path is passed as
        // null instead.
        return mPicasso.load(TextUtils.isEmpty(path) ? null : path);
    }

    public void cancelLoad(ImageView imageView) {
        // A null view is ignored rather than handed to Picasso.
        if (imageView != null) {
            mPicasso.cancelRequest(imageView);
        }
    }

    public RequestCreator load(File file) {
        return mPicasso.load(file);
    }

    @Deprecated
    public RequestCreator load(int resourceId) {
        LogUtils.d(TAG, "load -- resourceId ===== " + resourceId);
        // A zero id is reported to Sentry and logged, then still passed on to Picasso.
        if (resourceId == 0) {
            SentryExceptionUtil.postWarningSentry("image", new IllegalArgumentException("Resource ID must not be zero."));
            LogUtils.e(TAG, "Resource ID must not be zero.");
        }
        return mPicasso.load(resourceId);
    }

    public static PicUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        // Glide is initialized with the application instance and logs only errors, whatever
        // context is given.
        GlideApp.init(ShopApp.instance, new GlideBuilder().setLogLevel(Log.ERROR));
        mVolleyDownloader = new VolleyDownloader(context);
        mPicasso = new Picasso.Builder(context).memoryCache(mHomeMemoryCache).build();
        // Picasso allows its singleton to be set only once, so calling init a second time throws.
        Picasso.setSingletonInstance(mPicasso);

    }

    public int getCacheSize() {
        // Four bytes per pixel times six screens, for example 1080 × 2340 × 4 × 6 = 60652800.
        return ScreenInfo.getInstance().getScreenWidth() * ScreenInfo.getInstance().getScreenHigth() * 4 * 6;
    }


    @Deprecated
    public void addPicDownloadRequest(Request request) {
        mVolleyDownloader.addPicDownloadRequest(request);
    }

    public void clearMemoryCache() {
        if (mHomeMemoryCache != null) {
            mHomeMemoryCache.clear();
        }
    }

    /**
     * Levels at or above TRIM_MEMORY_BACKGROUND (40) empty the cache and trim Glide. UI_HIDDEN
     * (20) or RUNNING_CRITICAL (15) halve the cache's maximum size. RUNNING_LOW and
     * RUNNING_MODERATE change nothing.
     */
    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            MishopLruCache.getInstance().clear();
            try {
                Glide.get(ShopApp.instance).trimMemory(level);
                Log.i(TAG, "trimMemory,level=" + level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            MishopLruCache.getInstance().trimToSize(MishopLruCache.getInstance().getMaxSize() / 2);
        }
    }

    public void displayGifImage(final Object url, ImageView imageView, GlideConfig options) {
        LogUtils.d(TAG, "displayGifImage -- url ===== " + url);
        // Only these five model types are loaded; anything else, including null, is reported to
        // Sentry and nothing is shown.
        if (!(url instanceof String) && !(url instanceof File) && !(url instanceof Uri) && !(url instanceof Drawable) && !(url instanceof Bitmap)) {
            LogUtils.d(TAG, "displayGifImage -- 异常url ===== " + url);
            SentryExceptionUtil.postWarningSentry("image", new IllegalArgumentException("Image/Gif Url Illegal"));
            return;
        }

        RequestManager requestManager = null;
        // Each later match overwrites the earlier one, so the precedence is view, context,
        // fragment, fragment activity, activity, and the image view is used only when none of the
        // options matched.
        if (options != null && options.getActivity() != null && isContextValid(options.getActivity())) {
            requestManager = GlideApp.with(options.getActivity());
        }
        if (options != null && options.getFragmentActivity() != null && isContextValid(options.getFragmentActivity())) {
            requestManager = GlideApp.with(options.getFragmentActivity());
        }
        if (options != null && options.getFragment() != null && isContextValid(options.getFragment().getContext())) {
            requestManager = GlideApp.with(options.getFragment());
        }
        if (options != null && options.getContext() != null && isContextValid(options.getContext())) {
            requestManager = GlideApp.with(options.getContext());
        }
        if (options != null && options.getView() != null && isContextValid(options.getView().getContext())) {
            requestManager = GlideApp.with(options.getView());
        }
        if (requestManager == null && imageView != null && isContextValid(imageView.getContext())) {
            requestManager = GlideApp.with(imageView);
        }
        if (requestManager == null) {
            // Falls back to the application when no valid, live lifecycle owner was found.
            requestManager = GlideApp.with(ShopApp.instance);
        }
        RequestOptions requestOptions = new RequestOptions();
        if (options != null) {
            // An override is applied only when both sides are positive.
            if (options.getOverrideWidth() > 0 && options.getOverrideHigth() > 0) {
                requestOptions = requestOptions.override(options.getOverrideWidth(), options.getOverrideHigth());
            }
            if (options.isCenterCrop()) {
                requestOptions = requestOptions.centerCrop();
            }
            if (options.isCenterInside()) {
                requestOptions = requestOptions.centerInside();
            }
            if (options.isFitCenter()) {
                requestOptions = requestOptions.fitCenter();
            }
            if (options.getPlaceholderDrawable() != null) {
                requestOptions = requestOptions.placeholder(options.getPlaceholderDrawable());
            }
            if (options.getPlaceholderId() > 0) {
                // Applied after the drawable placeholder, so the resource id wins when both are
                // set; the error placeholder below follows the same order.
                requestOptions = requestOptions.placeholder(options.getPlaceholderId());
            }
            if (options.getErrorPlaceholder() != null) {
                requestOptions = requestOptions.error(options.getErrorPlaceholder());
            }
            if (options.getErrorPlaceholderId() > 0) {
                requestOptions = requestOptions.error(options.getErrorPlaceholderId());
            }
            if (options.getTransformation() != null) {
                requestOptions = requestOptions.transform(options.getTransformation());
            }
            // 0 to 3 map to IMMEDIATE through LOW; values above 3 keep Glide's default priority.
            if (options.getPriority() > -1) {
                if (options.getPriority() == 0) {
                    requestOptions = requestOptions.priority(Priority.IMMEDIATE);
                } else if (options.getPriority() == 1) {
                    requestOptions = requestOptions.priority(Priority.HIGH);
                } else if (options.getPriority() == 2) {
                    requestOptions = requestOptions.priority(Priority.NORMAL);
                } else if (options.getPriority() == 3) {
                    requestOptions = requestOptions.priority(Priority.LOW);
                }
            }
            RequestBuilder<Drawable> requestBuilder = requestManager.load(url);
            // A cross-fade transition is set either way; nofade only turns the factory's
            // cross-fade flag off.
            if (!options.nofade()) {
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()));
            } else {
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(false).build()));
            }
            // Only the URI path is tested, so a query such as "?w=1" after ".webp" does not hide
            // the extension. Setting a DISABLE option to false turns that decoder on for this
            // request.
            if (url instanceof String) {
                Uri uri = Uri.parse((String) url);
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    if (path.endsWith("png")) {
                        requestOptions.set(AnimationDecoderOption.DISABLE_ANIMATION_APNG_DECODER, false);
                    } else if (path.endsWith("webp")) {
                        requestOptions.set(AnimationDecoderOption.DISABLE_ANIMATION_WEBP_DECODER, false);
                    } else if (path.endsWith("svg")) {
                        requestOptions.set(AnimationDecoderOption.DISABLE_SVG_DECODER, false);
                    }
                }
            }
            requestBuilder
                    .apply(requestOptions)
                    .addListener(new RequestListener<Drawable>() {
                        // Returning false in both callbacks lets Glide go on to update the target
                        // itself.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (options.getListener() != null) options.getListener().onFailure(e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtils.d(TAG, "onResourceReady -- " + " ===== " + "start" + (resource != null));
                            // A GIF plays its frequency count of loops, or once when the frequency
                            // is not positive, unless looping is requested.
                            if (resource instanceof GifDrawable) {
                                if (!options.isLoop()) {
                                    if (options.getFrequency() > 0) {
                                        ((GifDrawable) resource).setLoopCount(options.getFrequency());
                                    } else {
                                        ((GifDrawable) resource).setLoopCount(1);
                                    }
                                } else {
                                    // -1 loops forever
                                    ((GifDrawable) resource).setLoopCount(-1);
                                }
                            }
                            // APNG ignores frequency: it plays once or forever.
                            if (resource instanceof APNGDrawable) {
                                if (!options.isLoop()) {
                                    ((APNGDrawable) resource).setLoopCount(1);
                                } else {
                                    ((APNGDrawable) resource).setLoopCount(-1);
                                }
                            }
                            if (options.getListener() != null) {
                                options.getListener().onCompleted(resource);
                                LogUtils.d(TAG, "onCompleted -- " + " ===== ");
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            // Without options, none of the sizing, placeholders, decoder switches or listener
            // callbacks apply; only a cross-fade is set.
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
            requestManager.load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(imageView);
        }

    }

    /**
     * Rejects null and destroyed activities, because Glide throws when a load starts for a
     * destroyed activity.
     */
    private boolean isContextValid(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) return false;
        }
        return true;
    }
}
