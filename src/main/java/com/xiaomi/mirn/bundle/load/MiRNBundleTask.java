/*
 * Concrete bundle task supplying the three steps that MiRNTask.run sequences: download through an
 * IMiRNLoader, an md5 check of the downloaded zip, and unpacking through the cache handler. Each
 * step turns exceptions into a false result, so run treats them as ordinary failures and may
 * retry. The verify and unzip steps bracket their work with a start trace and a result trace
 * carrying elapsed milliseconds, tagged with both the common and business bundle info.
 */
package com.xiaomi.mirn.bundle.load;

import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheHandler;
import com.xiaomi.mirn.bundle.load.loader.IMiRNLoader;
import com.xiaomi.mirn.bundle.verify.MiRNBundleVerifier;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNLoadRequest;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;

public class MiRNBundleTask<T extends MiRNLoadRequest> extends MiRNTask<T> {

    private final IMiRNLoader<T> loader;
    private final MiRNBundleCacheHandler cacheHandler;
    private final MiRNBundleInfo commonBundleInfo;
    private final MiRNBundleInfo bizBundleInfo;

    public MiRNBundleTask(T request, IMiRNLoader<T> loader, MiRNLoaderThreadPool threadPool,
                          MiRNBundleCacheHandler cacheHandler, IMiRNCallback<T> callback,
                          MiRNBundleInfo commonBundleInfo, MiRNBundleInfo bizBundleInfo) {
        super(request, callback, threadPool);
        this.loader = loader;
        this.cacheHandler = cacheHandler;
        this.commonBundleInfo = commonBundleInfo;
        this.bizBundleInfo = bizBundleInfo;
    }

    @Override
    protected boolean load() {
        boolean result = false;
        try {
            result = loader.load(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected boolean verify() {
        boolean verify = false;
        // Taken before the start trace, so the reported duration covers the tracing as well as the
        // verification.
        long start = System.currentTimeMillis();
        try {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 93,
                    "开始校验bundle",
                    commonBundleInfo,
                    bizBundleInfo));
            // Compares the request's expected md5 with the file at its zip cache path; a false
            // here makes run skip unzipping.
            verify = MiRNBundleVerifier.verifyBundle(request.getMd5(), request.getZipCachePath());
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(),
                    verify ? 930 : 931,
                    verify ? "校验bundle成功" : "校验bundle失败",
                    commonBundleInfo,
                    bizBundleInfo,
                    System.currentTimeMillis() - start));
        } catch (Exception e) {
            // Thrown failures use the same failure code as a false result, with the exception
            // message in place of the fixed text.
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 931,
                    e.getMessage(),
                    commonBundleInfo,
                    bizBundleInfo,
                    System.currentTimeMillis() - start));
        }
        return verify;
    }

    @Override
    protected boolean unZip() {
        long start = System.currentTimeMillis();
        boolean result = false;
        try {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 90,
                    "开始解压bundle",
                    commonBundleInfo,
                    bizBundleInfo));
            // The cache handler unpacks the package described by the request; its boolean decides
            // success for the whole task.
            result = cacheHandler.handlePackage(request);
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(),
                    result ? 900 : 901,
                    result ? "解压bundle成功" : "解压bundle失败",
                    commonBundleInfo,
                    bizBundleInfo,
                    System.currentTimeMillis() - start));
        } catch (Exception e) {
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(request.getAppName(), 901,
                    e.getMessage(),
                    commonBundleInfo,
                    bizBundleInfo,
                    System.currentTimeMillis() - start));
        }
        return result;
    }

}
