/*
 * Builds the Fresco image pipeline configuration. Images download through the shared OkHttp
 * client, with downsampling and resize/rotate for network images, ARGB_8888 bitmaps, a systrace
 * request listener, and the caller's memory trimmable registry. The bitmap memory cache limits are
 * derived from the device's per-app memory class by getMaxCacheSize.
 */
package com.xiaomi.miot.store.imageload;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.react.modules.fresco.SystraceRequestListener;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_network.YouPinHttpsApi;

import java.util.HashSet;
import java.util.Set;

/**
 * Fresco Config Utils
 */
public class FrescoConfigUtils {

    public final static String TAG = "Fresco";
    /**
     * Entry counts are effectively unbounded, so only the byte limits below ever restrict the
     * cache.
     */
    public final static int MAX_CACHE_ENTRIES_SIZE = Integer.MAX_VALUE;

    public static ImagePipelineConfig getDefaultConfig(Context context, FrescoMemoryTrimmableRegistry frescoMemoryTrimmableRegistry) {

        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new SystraceRequestListener());

        ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory
                .newBuilder(context.getApplicationContext(),
                        YouPinHttpsApi.getInstance().getOkHttpClient())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .setMemoryTrimmableRegistry(frescoMemoryTrimmableRegistry)
                .setRequestListeners(requestListeners);

        // Computed once per config; the supplier captures this value, so each get() returns fresh
        // params with the same numbers.
        int maxCacheSize = getMaxCacheSize(context);

        LogUtils.d(TAG, "maxCacheSize  :   " + maxCacheSize);

        builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // In Fresco's argument order these are cache bytes, cache entries, eviction queue
                // bytes, eviction queue entries and max single entry bytes. A 24 MB cache
                // therefore has a 24 MB eviction queue and caps one bitmap at 6 MB.
                return new MemoryCacheParams(maxCacheSize,
                        MAX_CACHE_ENTRIES_SIZE,
                        maxCacheSize,
                        MAX_CACHE_ENTRIES_SIZE,
                        maxCacheSize / 4);
            }
        });
        return builder.build();
    }

    private static int getMaxCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the memory class is unknown, so a fixed 10 MB is used.
        if (am == null) {
            return 10 * ByteConstants.MB;
        }
        // getMemoryClass() is in megabytes, so multiplying by ByteConstants.MB gives the heap
        // limit in bytes.
        int maxMemory = Math.min(am.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // Small heaps get fixed sizes: under 32 MB gives 4 MB, and under 64 MB gives 6 MB. Larger
        // heaps use one eighth, e.g. a 192 MB class gives 24 MB.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return maxMemory / 8;
        }
    }

}
