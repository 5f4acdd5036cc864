/*
 * Builds the Fresco ImagePipelineConfig that the manager's init uses. get makes a Builder with
 * defaults, and its two setters carry a bitmap format and a memory cache size into build. build
 * fills each unset piece with a default: an HttpUrlConnection fetcher, a logging request listener,
 * a memory cache supplier sized from mCacheSize, a trim registry hooked to the application's
 * memory callbacks, and two disk caches under the app cache directory. It then hands them all to
 * Fresco's builder. Fields stay set after build, so a second build on the same Builder reuses the
 * pieces the first one made and registers no new callbacks.
 */
package com.dorleno.ypdimage.imgv2;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.xiaomi.miot.store.imageload.FrescoMemoryTrimmableRegistry;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片配置信息
 *
 */
@SuppressWarnings("WeakerAccess")
public class YPDImagePipelineConfig {

    private YPDImagePipelineConfig() {
    }

    /**
     * Uses only the defaults: ARGB_8888 bitmaps, and mCacheSize left at 0 for the memory cache
     * supplier.
     */
    static ImagePipelineConfig get(Context pContext) {
        return new Builder(pContext).build();
    }

    static class Builder {

        private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";
        private static final  String IMAGE_PIPELINE_SMALL_CACHE_DIR = "image_small_cache";

        /**
         * Hard cap for the small-image disk cache: 10 * 1024 * 1024 = 10,485,760 bytes.
         */
        private static final int MAX_DISK_SMALL_CACHE_SIZE = 10 * 1024 * 1024;
        /**
         * Cap for the small-image cache when the device is low on disk space: 5,242,880 bytes.
         */
        private static final int MAX_DISK_SMALL_ONLOWDISKSPACE_CACHE_SIZE = 5 * 1024 * 1024;

        private final Context mContext;

        private NetworkFetcher  mNetworkFetcher;
        private Set<RequestListener> mRequestListeners;
        private Supplier<MemoryCacheParams> mBitmapMemoryCacheParamsSupplier;
        /**
         * Stays 0 unless setCacheSize is called. It is read only when build first creates the
         * memory cache supplier, so changing it after that build has no effect.
         */
        private int mCacheSize;
        private DiskCacheConfig mMainDiskCacheConfig;
        private DiskCacheConfig mSmallImageDiskCacheConfig;
        private MemoryTrimmableRegistry mMemoryTrimmableRegistry;
        /**
         * ARGB_8888 takes 4 bytes per pixel, so a 1000x1000 bitmap costs about 4 MB of memory.
         */
        private Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder(Context pContext) {
            // The Context is kept as given, and its application context is used later to register
            // memory callbacks.
            mContext = Preconditions.checkNotNull(pContext);
        }

        public Builder setBitmapConfig(Bitmap.Config pBitmapConfig) {
            mBitmapConfig = pBitmapConfig;
            return this;
        }

        public Builder setCacheSize(int pCacheSize) {
            mCacheSize = pCacheSize;
            return this;
        }

        public ImagePipelineConfig build() {

            if (null == mNetworkFetcher) {
                mNetworkFetcher = new HttpUrlConnectionNetworkFetcher();
            }

            if (null == mRequestListeners) {
                mRequestListeners = new HashSet<>();
                mRequestListeners.add(new RequestLoggingListener());
            }

            if (null == mBitmapMemoryCacheParamsSupplier) {
                mBitmapMemoryCacheParamsSupplier = new BitmapMemoryCacheParamsSupplier(mCacheSize);
            }

            if (null == mMemoryTrimmableRegistry) {
                // The registry keeps what registers with it, and the application's memory
                // callbacks trim it: foreground low-memory levels and onLowMemory as low memory in
                // the foreground, the background levels as low memory in the background.
                final FrescoMemoryTrimmableRegistry registry = new FrescoMemoryTrimmableRegistry();
                mContext.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
                    @Override
                    public void onTrimMemory(int level) {
                        // Android trim levels are ordered: RUNNING_MODERATE 5, RUNNING_LOW 10,
                        // RUNNING_CRITICAL 15, UI_HIDDEN 20, BACKGROUND 40, MODERATE 60, COMPLETE
                        // 80. Levels 40 and above trim as background, and only 10 and 15 trim as
                        // foreground. Level 5 and level 20 trim nothing.
                        if (level >= TRIM_MEMORY_BACKGROUND) {
                            registry.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                        } else if (level >= TRIM_MEMORY_RUNNING_LOW && level < TRIM_MEMORY_UI_HIDDEN) {
                            registry.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                        }
                    }

                    @Override
                    public void onLowMemory() {
                        registry.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                    }

                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                    }
                });
                mMemoryTrimmableRegistry = registry;
                // The single trimmable compares suggested trim ratios rather than trim types. Any
                // type whose ratio equals one of the three listed ratios clears every Fresco
                // memory cache in full instead of trimming by that ratio. It reaches the pipeline
                // through Fresco.getImagePipeline, so it relies on Fresco having been initialized
                // with this config.
                mMemoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
                    @Override
                    public void trim(MemoryTrimType pTrimType) {
                        final double suggestedTrimRatio = pTrimType.getSuggestedTrimRatio();

                        if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                            Fresco.getImagePipeline().clearMemoryCaches();
                        }
                    }

                });
            }

            if (null == mMainDiskCacheConfig) {
                // The main cache lives in getCacheDir()/image_cache and is capped at 200 MB, 100
                // MB when disk space is low, and 50 MB when it is very low.
                final File mainDiskCacheDir = mContext.getCacheDir();

                mMainDiskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                        .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                        .setBaseDirectoryPath(mainDiskCacheDir)
                        .setMaxCacheSize(200 * ByteConstants.MB)
                        .setMaxCacheSizeOnLowDiskSpace(100 * ByteConstants.MB)
                        .setMaxCacheSizeOnVeryLowDiskSpace(50 * ByteConstants.MB)
                        .build();
            }

            if (null == mSmallImageDiskCacheConfig) {
                // The small-image cache shares the same base directory under a separate folder
                // name. No very-low-disk limit is set, so the DiskCacheConfig builder's own
                // default applies there.
                final File smallImageDiskCacheDir = mContext.getCacheDir();

                mSmallImageDiskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                        .setBaseDirectoryPath(smallImageDiskCacheDir)
                        .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                        .setMaxCacheSize(MAX_DISK_SMALL_CACHE_SIZE)
                        .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_SMALL_ONLOWDISKSPACE_CACHE_SIZE)
                        .build();
            }

            // Downsampling lets the decoder reduce large images toward the ResizeOptions that the
            // loader puts on each request.
            return ImagePipelineConfig.newBuilder(mContext)
                    .setBitmapsConfig(mBitmapConfig)
                    .setDownsampleEnabled(true)
                    .setNetworkFetcher(mNetworkFetcher)
                    .setRequestListeners(mRequestListeners)
                    .setMemoryTrimmableRegistry(mMemoryTrimmableRegistry)
                    .setBitmapMemoryCacheParamsSupplier(mBitmapMemoryCacheParamsSupplier)
                    .setMainDiskCacheConfig(mMainDiskCacheConfig)
                    .setSmallImageDiskCacheConfig(mSmallImageDiskCacheConfig)
                    .build();
        }
    }
}
