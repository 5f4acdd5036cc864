/*
 * Process-wide entry point to the Fresco image pipeline. Each init overload builds a config and
 * initializes Fresco only if it has not been initialized yet. The other methods wrap cache checks,
 * eviction, clearing and disk prefetching on the global pipeline, so init must run first.
 * Prefetches are tracked by URL in a concurrent map so that abortPrefetchToCache can close them.
 * Their callbacks all run on one background thread.
 */
package com.dorleno.ypdimage.imgv2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.xiaomi.shop2.privacy.BusinessUtil;
import com.dorleno.ypdimage.YPDImageConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载图片入口
 */

@SuppressWarnings("WeakerAccess, unused")
public class YPDImageV2Manager {

    private static YPDImageV2Manager sYPDImageV2Manager;

    /**
     * Created with the instance and shared by every prefetch, so callbacks from all prefetches run
     * one at a time on the same thread.
     */
    private final ExecutorService mPrefetchCallbackExecutor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by the URL string exactly as passed in. A second prefetch for the same URL replaces
     * the map entry, so an abort closes only the latest one.
     */
    private final ConcurrentHashMap<String, DataSource<Void>> mPrefetchSources = new ConcurrentHashMap<>();

    /**
     * The instance is created lazily. Besides the prefetches it has started, it holds no state of
     * its own, so every method acts on the global Fresco pipeline.
     */
    public static YPDImageV2Manager getInstance() {
        if (null == sYPDImageV2Manager) {
            synchronized (YPDImageV2Manager.class) {
                if (null == sYPDImageV2Manager) {
                    sYPDImageV2Manager = new YPDImageV2Manager();
                }
            }
        }
        return sYPDImageV2Manager;
    }

    private YPDImageV2Manager() {
    }

    /**
     * Uses the default config from YPDImagePipelineConfig.get.
     */
    public void init(final Context pContext) {
        final ImagePipelineConfig config = YPDImagePipelineConfig.get(pContext);
        init(pContext, config);
    }

    /**
     * 初始化
     *
     * @param pContext:     上下文
     * @param pPipelineCfg: 图片配置信息
     */
    public void init(final Context pContext, final YPDImageConfig pPipelineCfg) {
        // pPipelineCfg must be non-null, because getImagePipeConfig reads its getters directly.
        init(pContext, getImagePipeConfig(pContext, pPipelineCfg));
    }

    private void init(final Context pContext, final ImagePipelineConfig pConfig) {
        // Only the config from the first init takes effect. Later calls, with any config, do
        // nothing.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(pContext, pConfig);
        }
    }

    /**
     * 判断是否在内存中存在，如果是，就从内存中删除
     *
     * @param pUri: uri
     */
    public void evictFromMemoryCache(final Uri pUri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The pipeline is asked first, and the entry is evicted only if it is present in the
        // bitmap memory cache.
        if (imagePipeline.isInBitmapMemoryCache(pUri)) {
            imagePipeline.evictFromMemoryCache(pUri);
        }
    }

    /**
     * 判断图片是否在磁盘中存在，如果是，就从磁盘中删除
     *
     * @param pUri: uri
     */
    public void evictFromDiskCache(final Uri pUri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The disk check runs synchronously and blocks the calling thread on disk I/O, so this
        // method should be kept off the main thread.
        if (imagePipeline.isInDiskCacheSync(pUri)) {
            imagePipeline.evictFromDiskCache(pUri);
        }
    }

    /**
     * 判断是否在磁盘和内存中存在，如果是，就从磁盘和内存中删除
     *
     * @param pUri: uri
     */
    public void evictFromCache(final Uri pUri) {
        if(null == pUri) {
            return;
        }
        // Memory is evicted first, then disk. Both go through the null-checked path above.
        evictFromMemoryCache(pUri);
        evictFromDiskCache(pUri);
    }

    /**
     * 判断图片是否在内存中存在，如果是，就从内存中删除
     *
     * @param pUrl: 图片url
     */
    public void evictFromMemoryCache(final String pUrl) {
        if (TextUtils.isEmpty(pUrl)) {
            return;
        }
        // The string is converted through imageUri, so a scheme-less file path is matched as a
        // file URI.
        final Uri uri = imageUri(pUrl);
        evictFromMemoryCache(uri);
    }

    /**
     * 判断图片是否在磁盘中存在，如果是，就从磁盘中删除
     *
     * @param pUrl: 图片url
     */
    public void evictFromDiskCache(final String pUrl) {
        if (TextUtils.isEmpty(pUrl)) {
            return;
        }
        final Uri uri = imageUri(pUrl);
        evictFromDiskCache(uri);
    }

    /**
     * 判断图片是否在磁盘或者内存中存在，如果是，就从内存和磁盘中删除
     *
     * @param pUrl: 图片url
     */
    public void evictFromCache(final String pUrl) {
        if (TextUtils.isEmpty(pUrl)) {
            return;
        }
        final Uri uri = imageUri(pUrl);
        evictFromCache(uri);
    }

    public Uri imageUri(final String pUrl) {
        Uri uri = null;

        if (TextUtils.isEmpty(pUrl)) {
            return uri;
        }

        uri = Uri.parse(pUrl);

        // http and https URIs, and any other URI that already has a scheme, are kept as parsed.
        // Only a string with no scheme, such as /sdcard/a.jpg, is rebuilt as a file-scheme URI
        // with that string as its path.
        if (!UriUtil.isNetworkUri(uri) && TextUtils.isEmpty(uri.getScheme())) {
            uri = new Uri.Builder().scheme("file").path(pUrl).build();
        }

        return uri;
    }

    /**
     * 清除所有内存图片缓存
     */
    public void clearMemoryCaches() {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    /**
     * 清除所有磁盘图片缓存
     */
    public void clearDiskCaches() {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearDiskCaches();
    }

    /**
     * 清除所有缓存
     */
    public void clearCaches() {
        // Memory is cleared before disk, so no decoded bitmap is left in memory while its disk
        // entry is gone.
        clearMemoryCaches();
        clearDiskCaches();
    }

    /**
     * 判断指定的uri是否存在内存中
     *
     * @param pUri 图片uri地址
     * @return true 存在, false 不存在
     */
    public boolean isInBitmapMemoryCache(final Uri pUri) {
        if(null == pUri) {
            return false;
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        return imagePipeline.isInBitmapMemoryCache(pUri);
    }

    /**
     * 判断制定的uri是否存在磁盘中
     *
     * @param pUri 图片uri地址
     * @return true 存在, false 不存在
     */
    public boolean isInDiskCacheSync(final Uri pUri) {
        if(null == pUri) {
            return false;
        }

        boolean isInDiskCacheSync = false;

        // The small-image cache is checked first and the default cache only on a miss. The first
        // hit returns true.
        isInDiskCacheSync = isInDiskCacheSync(pUri, ImageRequest.CacheChoice.SMALL);

        if (!isInDiskCacheSync) {
            isInDiskCacheSync = isInDiskCacheSync(pUri, ImageRequest.CacheChoice.DEFAULT);
        }

        return isInDiskCacheSync;
    }

    /**
     * 判断指定的uri是否存在
     *
     * @param pUri         uri
     * @param pCacheChoice 存储类型
     * @return true 存在, false 不存在
     */
    public boolean isInDiskCacheSync(final Uri pUri, final ImageRequest.CacheChoice pCacheChoice) {
        if(null == pUri || null == pCacheChoice) {
            return false;
        }
        final ImagePipeline pipeline = Fresco.getImagePipeline();
        return pipeline.isInDiskCacheSync(pUri, pCacheChoice);
    }


    /**
     * 预取图片
     *
     * @param pUrl     目标网络地址
     * @param pDispose 结果回调事件
     */
    public void prefetchToCache(final String pUrl, final Callback pDispose) {
        if (TextUtils.isEmpty(pUrl)) {//图片不存在
            return;
        }
        // Parsed with Uri.parse rather than imageUri, so a scheme-less path is not turned into a
        // file URI here.
        final Uri uri = Uri.parse(pUrl);
        // When the image is already on disk, or when the URL is empty, the method returns without
        // invoking pDispose at all.
        if (isInDiskCacheSync(uri)) {//图片已存在
            return;
        }

        final ImageRequest request = BusinessUtil.newBuilderWithSource(uri).build();
        final ImagePipeline pipeline = Fresco.getImagePipeline();
        // Fetches the image into the disk cache without decoding it, and passes no caller context.
        final DataSource<Void> dataSource = pipeline.prefetchToDiskCache(request, null);
        // The source is stored before subscribing, so an abort can find it even before any
        // callback has run.
        mPrefetchSources.put(pUrl, dataSource);

        final BaseDataSubscriber<Void> requestCallback = new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(final DataSource<Void> pDataSource) {
                // For a Void prefetch a new result means the fetch completed. onSuccess runs on
                // every new result, but the entry is dropped only once the source reports that it
                // has finished.
                if (pDataSource.isFinished()) {
                    // The two-argument remove deletes the entry only if it still maps to this
                    // source, so a newer prefetch for the same URL stays tracked.
                    mPrefetchSources.remove(pUrl, pDataSource);
                }
                if (null != pDispose) {
                    pDispose.onSuccess();
                }
            }

            @Override
            protected void onFailureImpl(final DataSource<Void> pDataSource) {
                mPrefetchSources.remove(pUrl, pDataSource);
                if (null != pDispose) {
                    Throwable throwable = pDataSource.getFailureCause();
                    // The reason falls back to "unknown" when there is no failure cause. A cause
                    // with no message still yields null.
                    String errMsg = "unknown";
                    if (null != throwable) {
                        errMsg = throwable.getMessage();
                    }
                    pDispose.onFailed(errMsg);
                }
            }
        };

        // All calls share one single-thread executor, and the callbacks run there rather than
        // on the main thread. UI work has to be posted by the caller.
        dataSource.subscribe(requestCallback, mPrefetchCallbackExecutor);
    }

    /**
     * 取消在进行中的图片预取请求
     *
     * @param pUrl 目标网络地址
     */
    public void abortPrefetchToCache(final String pUrl) {
        if (TextUtils.isEmpty(pUrl)) {
            return;
        }

        // The prefetch started by prefetchToCache for this URL is looked up and closed.
        final DataSource<Void> dataSource = mPrefetchSources.remove(pUrl);
        if (null != dataSource) {
            dataSource.close();
        }
    }

    /**
     * Only the bitmap format and the memory cache size are taken from YPDImageConfig. Everything
     * else uses the Builder defaults.
     */
    private ImagePipelineConfig getImagePipeConfig(final Context pContext, final YPDImageConfig pImageCfg) {
        return new YPDImagePipelineConfig.Builder(pContext)
                .setBitmapConfig(pImageCfg.getBitmapConfig())
                .setCacheSize(pImageCfg.getCacheSize())
                .build();
    }

    /**
     * Both methods are called on the prefetch executor's thread, not the main thread.
     */
    public interface Callback {

        void onSuccess();

        void onFailed(String pReason);

    }

}
