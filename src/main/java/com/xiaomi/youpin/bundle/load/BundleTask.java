/*
 * Fills in the three steps of Task for one load request: load delegates to the Loader, verify
 * checks the request's MD5 against its zip cache path through BundleVerifier, and unZip hands the
 * request to the cache handler. Each step catches its own exceptions and returns false instead,
 * which Task.run treats as a failed attempt and retries. Verify and unzip report start, success
 * and failure as trace events (93/930/931 and 90/900/901), each tagged with both the common and
 * the business bundle info.
 */
package com.xiaomi.youpin.bundle.load;

import com.xiaomi.youpin.bundle.cache.BundleCacheHandler;
import com.xiaomi.youpin.bundle.load.loader.Loader;
import com.xiaomi.youpin.bundle.load.request.LoadRequest;
import com.xiaomi.youpin.bundle.net.bean.BundleInfo;
import com.xiaomi.youpin.bundle.trace.BundleTraceManager;
import com.xiaomi.youpin.bundle.trace.TraceEvent;
import com.xiaomi.youpin.bundle.verify.BundleVerifier;

public class BundleTask<T extends LoadRequest> extends Task<T> {

    private final Loader<T> loader;
    private final BundleCacheHandler cacheHandler;
    /**
     * 公用包
     */
    private final BundleInfo commonBundleInfo;

    /**
     * 业务包
     */
    private final BundleInfo bizBundleInfo;


    /**
     * The two BundleInfo values are used only to tag trace events; they play no part in loading,
     * verifying or unpacking.
     */
    public BundleTask(T t, Loader<T> loader, BundleCacheHandler cacheHandler, Callback<T> callback,
            BundleInfo commonBundleInfo, BundleInfo bizBundleInfo) {
        super(t, callback);
        this.loader = loader;
        this.cacheHandler = cacheHandler;
        this.commonBundleInfo = commonBundleInfo;
        this.bizBundleInfo = bizBundleInfo;
    }

    @Override protected boolean load() {
        boolean result = false;
        try {
            // Exceptions are swallowed, so a throwing loader counts as a false result and feeds
            // the retry in Task.run instead of reaching the thread's uncaught handler.
            result = loader.load(request);
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override protected boolean verify() {
        boolean result = false;
        try {
            BundleTraceManager.getInstance().traceEvent(
                    new TraceEvent(93, "开始校验bundle", commonBundleInfo, bizBundleInfo));

            // Task.run calls this only after load() has returned true, so it checks whatever is at
            // the request's zip cache path at that point.
            result = BundleVerifier.verifyBundle(request.getMd5(), request.getZipCachePath());
            if (result) {
                BundleTraceManager.getInstance()
                        .traceEvent(new TraceEvent(930, "校验bundle成功",
                                commonBundleInfo, bizBundleInfo));
            } else {
                BundleTraceManager.getInstance()
                        .traceEvent(new TraceEvent(931, "校验bundle失败",
                                commonBundleInfo, bizBundleInfo));
            }
        } catch (Exception e) {
            // An exception is traced with the same 931 code as a failed check, but carries the
            // exception message instead of the fixed text.
            BundleTraceManager.getInstance()
                    .traceEvent(
                            new TraceEvent(931, e.getMessage(), commonBundleInfo,
                                    bizBundleInfo));
        }
        return result;
    }

    @Override protected boolean unZip() {
        boolean result = false;
        try {
            BundleTraceManager.getInstance()
                    .traceEvent(new TraceEvent(90, "开始解压bundle", commonBundleInfo,
                            bizBundleInfo));

            // The cache handler decides how the package is unpacked and stored; only its boolean
            // result is used here.
            result = cacheHandler.handlePackage(request);
            if (result) {
                BundleTraceManager.getInstance()
                        .traceEvent(new TraceEvent(900, "解压bundle成功",
                                commonBundleInfo, bizBundleInfo));


            } else {
                BundleTraceManager.getInstance()
                        .traceEvent(new TraceEvent(901, "解压bundle失败", commonBundleInfo,
                                bizBundleInfo));

            }
        } catch (Exception e) {
            // As in verify, an exception is reported under the failure code 901 with its message
            // and turns into a false result.
            BundleTraceManager.getInstance()
                    .traceEvent(
                            new TraceEvent(901, e.getMessage(), commonBundleInfo,
                                    bizBundleInfo));
        }
        return result;
    }
}
