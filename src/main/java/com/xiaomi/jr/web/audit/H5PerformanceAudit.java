/*
 * Collects H5 page performance from a WebView by running a JavaScript snippet that reads
 * window.performance, then reports a page summary, blocking resources and slow resources through
 * WebPerformanceStatUtil. The lifecycle callbacks drive a per-subpage recording state.
 * onPageFinish polls the script every 500 ms, up to 20 times, until FCP appears. Redirect and
 * abnormal end either flush the cached poll result or run a one-shot query. recordResourceLoading
 * fills a map of requested URLs, and at report time it is compared with the browser's resource
 * list to find blocking requests. A 1 s timeout runnable reports a JS or NETWORK event when
 * evaluateJavascript does not call back, and handleH5SlowResource clears the shared state after
 * each report.
 */
package com.xiaomi.jr.web.audit;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.jr.common.GeneralConfiguration;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.common.utils.UrlUtils;
import com.xiaomi.jr.http.netopt.NetworkDiagnosis;
import com.xiaomi.jr.web.utils.MifiJSThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * H5 性能数据采集
 * 包括 H5 页面 fcp 时间, 慢资源 和 阻塞资源, 数据上报.
 *
 * 慢资源的耗时阈值通过 GeneralConfiguration 设定.
 */
public class H5PerformanceAudit {

    /**
     * Every event sent by this class, including page, resource and timeout events, uses this one
     * event name and is told apart by its "type" param.
     */
    private static final String EVENT_NAME = "ResourcePerformance";
    /**
     * The single %d is filled with the slow threshold, so any literal percent sign added to the
     * script must be written as %%. The last expression, result, becomes the evaluateJavascript
     * value. Without window.performance it is {}, so the page, resUrls and slowRes reads all log a
     * null warning. When no paint entry exists, fcp stays undefined and JSON drops the key, which
     * makes hasFcp false.
     */
    private static final String SCRIPT_FORMAT = "var result = {};\n"
            // 判断当前环境是否支持
            + "if (window.performance) {\n"
            + "    var performance = window.performance;\n"
            + "    var paintEntries = performance.getEntriesByType('paint');\n"
            + "    var fcp,fp;\n"
            + "    paintEntries.forEach((performanceEntry) => {\n"
            + "        if (performanceEntry.name == 'first-contentful-paint') {\n"
            + "            fcp = performanceEntry.startTime.toFixed(2);\n"
            + "        } else if (performanceEntry.name == 'first-paint') {\n"
            + "            fp = performanceEntry.startTime.toFixed(2);\n"
            + "        }\n"
            + "    });\n"
            + "    var pageData = {};\n"
            + "    pageData['fcp'] = fcp;\n"
            + "    pageData['fp'] = fp;\n"
            + "    var t = performance.timing;\n"
            + "    pageData['dns'] = t.domainLookupEnd - t.domainLookupStart;\n"
            + "    pageData['request'] = t.responseEnd - t.requestStart;\n"
            + "    pageData['domReady'] = t.domComplete - t.responseEnd;\n"
            + "    pageData['loadPage'] = t.loadEventEnd - t.navigationStart;\n"
            + "    result['page'] = pageData; \n"

            + "    var resEntries = performance.getEntriesByType('resource');\n"
            + "    var resUrls = [];\n"
            + "    resEntries.map(({name}) => {\n"
            + "        resUrls.push(name); \n"
            + "    }); \n"
            + "    result['resUrls'] = resUrls; \n"

            + "    var slowResData = [];\n"
            + "    resEntries.map(({name,initiatorType,startTime,duration,"
            + "domainLookupStart,domainLookupEnd,connectStart,connectEnd"
            + ",requestStart,responseStart,responseEnd}) => {\n"
            + "        if (initiatorType != 'img' && duration > %d) {\n"
            + "            slowResData.push({\n"
            + "                name: name.replace(/(\\?)[^'\"]*/, ''),\n"
            + "                start: startTime.toFixed(2),\n"
            + "                duration: duration.toFixed(2),\n"
            + "                dns: (domainLookupEnd - domainLookupStart).toFixed(2),\n"
            + "                connect: (connectEnd - connectStart).toFixed(2),\n"
            + "                reqStart: requestStart.toFixed(2),\n"
            + "                resStart: responseStart.toFixed(2),\n"
            + "                resEnd: responseEnd.toFixed(2)});\n"
            + "        }\n"
            + "    });\n"
            + "    result['slowRes'] = slowResData; \n"
            + "}\n"
            + "result";

    /**
     * Maps a resource URL to the millisecond time it was requested. It is copied before each async
     * report and cleared right after it.
     */
    private final Map<String, Long> mLoadingResources = new ConcurrentHashMap<>();
    /**
     * Reused instance: setData mutates it, so cancelDelayedUiRun with this same object removes the
     * pending timeout before a new one is armed.
     */
    private final JsEvaluationTimeout mJsEvaluationTimeout = new JsEvaluationTimeout();
    /**
     * Reused instance, so at most one poll is pending, and stopPerfPolling cancels it by identity.
     */
    private final PerformanceFetcher mPerformanceFetcher = new PerformanceFetcher();
    /**
     * If the WebView has been collected, statH5PerformanceInternal returns without evaluating or
     * reporting anything.
     */
    private final WeakReference<WebView> mWebViewRef;

    /**
     * 一个 H5PerformanceAudit 若兼容多个子页面， subPageUrl 会随着子页面跳转而发生变化, subPageId 同 subPageUrl 一起发生变化
     */
    private String mSubPageUrl, mSubPageId;
    /**
     * Supplied from outside through setPageId and sent with every event.
     */
    private String mPageId;
    /**
     * True from onPageStart until handleH5SlowResource reports. While false, redirect, finish and
     * abnormal-end calls do nothing and polling stops.
     */
    private boolean mIsRecording;
    private JSONObject mPendingReportResult;  // polling 未取到 FCP 时缓存最近一次结果, 页面切换或 polling 超时时上报


    public H5PerformanceAudit(WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
    }

    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    /**
     * Each name is sent as the "type" param: JS or NETWORK from the timeout, PAGE from the
     * summary, and BLOCK_RES or SLOW_RES from the resource reports.
     */
    public enum EventType {
        NETWORK,
        JS,
        PAGE,
        BLOCK_RES,
        SLOW_RES
    }

    /**
     * The threshold is read on every call, so a configuration change applies to the next
     * evaluation; the default turns the check into duration > 300.
     */
    @SuppressLint("DefaultLocale")
    public static String getScript() {
        return String.format(SCRIPT_FORMAT, statResourceMaxTime());
    }

    private static int statResourceMaxTime() {
        // 300 ms applies when the key is not configured.
        return GeneralConfiguration.getInt("statResourceMaxTime", 300);
    }

    public void onPageStart(String url) {
        MifiLog.i("onPageStart. mIsRecording=" + mIsRecording + ", mPendingReportResult=" + (mPendingReportResult != null)
                + ". \u001b[32mstart new subpage recording >>>>>>\u001b[0m");
        // The cached result is flushed before startRecording, so its report still carries the
        // previous subpage's id and URL. If recording was active with no cache, the previous
        // subpage reports nothing.
        if (mIsRecording) {
            stopPerfPolling();
            if (mPendingReportResult != null) {
                handleH5SlowResource(mPendingReportResult, "onPageStart_cache");
            }
        }

        mIsRecording = true;
        startRecording(url);
    }

    /**
     * Recording is not restarted here, so the report keeps the current subPageId and URL.
     */
    public void onRedirect() {
        MifiLog.i("onRedirect. mIsRecording=" + mIsRecording + ", mPendingReportResult=" + (mPendingReportResult != null));

        if (mIsRecording) {
            stopPerfPolling();
            if (mPendingReportResult != null) {
                handleH5SlowResource(mPendingReportResult, "onRedirect_cache");
            } else {
                // With no cached poll result, a single query reports whatever data the page has at
                // this moment.
                statH5Performance(mWebViewRef, true, "onRedirect");
            }
        }
    }

    public void onPageFinish() {
        MifiLog.i("onPageFinish. mIsRecording=" + mIsRecording);
        if (mIsRecording) {
            // Polling, not a one-shot, because FCP may not be available yet when the page
            // finishes.
            statH5Performance(mWebViewRef, false, "onPageFinish");
        }
    }

    public void onAbnormalEnd() {
        MifiLog.i("onAbnormalEnd. mIsRecording=" + mIsRecording + ", mPendingReportResult=" + (mPendingReportResult != null));
        if (mIsRecording) {
            stopPerfPolling();
            if (mPendingReportResult != null) {
                handleH5SlowResource(mPendingReportResult, "onAbnormalEnd_cache");
            } else {
                statH5Performance(mWebViewRef, true, "onAbnormalEnd");
            }
        }
    }

    private void startRecording(String subPageUrl) {
        // A new UUID per subpage groups all of its events under one subPageId.
        mSubPageId = UUID.randomUUID().toString();
        mSubPageUrl = subPageUrl;
    }

    /**
     * Cancels both the pending poll and the pending JS timeout, so nothing reports later from an
     * old cycle.
     */
    private void stopPerfPolling() {
        ThreadUtils.cancelDelayedUiRun(mJsEvaluationTimeout);
        ThreadUtils.cancelDelayedUiRun(mPerformanceFetcher);
    }


    private void statH5Performance(final WeakReference<WebView> weakReference,
                                   final boolean oneShot,
                                   final String scene) {
        // The non-oneshot limit is 20 tries: tryNum 0 to 18 each schedule the next, and tryNum 19
        // reports PollTimeout, which is 19 waits of 500 ms. A fresh traceId ties the log lines of
        // one polling chain together.
        statH5PerformanceInternal(weakReference, 0, oneShot ? 1 : 20, scene, UUID.randomUUID().toString());
    }

    private void statH5PerformanceInternal(final WeakReference<WebView> weakReference,
                                           final int tryNum,
                                           final int tryMax,
                                           final String scene, final String traceId) {
        MifiLog.d("perform statH5Performance. (" + traceId + ") scene=" + scene);
        final boolean oneshot = tryMax == 1;  // 只查询一次
        final WebView webView = weakReference != null ? weakReference.get() : null;
        if (webView == null) {
            return;
        }

        // JS 执行超时检测
        ThreadUtils.cancelDelayedUiRun(mJsEvaluationTimeout);
        // The timeout is armed before evaluation and snapshots the current subpage and scene, so a
        // late timeout still names the subpage it was armed for.
        ThreadUtils.uiRunDelayed(mJsEvaluationTimeout.setData(mSubPageId, mSubPageUrl, scene), 1000);
        webView.evaluateJavascript(getScript(), result -> {
            MifiLog.i("statH5Performance result: (" + traceId + ") "
                    + result.substring(0, Math.min(1000, result.length())) + "...");
            // If the timeout has already fired, this callback still goes on and may report as
            // well.
            ThreadUtils.cancelDelayedUiRun(mJsEvaluationTimeout);
            if (oneshot) {
                // Stops any earlier polling chain so it cannot report a second time after this
                // one-shot.
                ThreadUtils.cancelDelayedUiRun(mPerformanceFetcher);
            }
            try {
                JSONObject resultObj = new JSONObject(result);
                boolean hasFcp = false;
                if (!oneshot) {
                    JSONObject pageObj = resultObj.optJSONObject("page");
                    // optDouble gives NaN when fcp is missing or not numeric. The script's toFixed
                    // string, for example "123.45", parses to 123.45 and counts as FCP.
                    hasFcp = pageObj != null && !Double.isNaN(pageObj.optDouble("fcp"));
                }
                MifiLog.i("  -- oneshot=" + oneshot + ", hasFcp=" + hasFcp);
                if (oneshot || hasFcp) {
                    // A one-shot reports with or without FCP, and its reason takes the scene, as
                    // in "onRedirect_oneshot". A poll that finds FCP reports "normal", because
                    // "Poll" is only a scene and never a reason.
                    handleH5SlowResource(resultObj, oneshot ? (scene + "_oneshot") : "normal");
                } else {      // 非 oneshot 且还没有 fcp, 继续 polling
                    if (mIsRecording) {
                        if (tryNum + 1 < tryMax) {
                            // The next try reuses the same traceId and runs after 500 ms.
                            ThreadUtils.uiRunDelayed(mPerformanceFetcher.setData(traceId, tryNum + 1, tryMax), 500);
                            // The result is cached so that a page switch, redirect or abnormal
                            // end can still report the latest data collected without FCP.
                            mPendingReportResult = resultObj;
                        } else {
                            stopPerfPolling();
                            // This reports the result just parsed, the latest data collected.
                            handleH5SlowResource(resultObj, "PollTimeout");
                        }
                    } else {
                        MifiLog.w("statH5Performance warn: Can't perform polling due to non-recording state");
                    }
                }

            } catch (Exception e) {
                // A result that is not a JSON object is only printed, so nothing is reported and
                // recording stays on.
                e.printStackTrace();
            }
        });
    }

    /**
     * The page summary is sent synchronously from the current fields. The resource reports run on
     * a background thread using local snapshots, which lets the state reset below proceed without
     * affecting them.
     */
    private void handleH5SlowResource(JSONObject resultObj, final String reason) {
        MifiLog.i("handleH5SlowResource report resource: \ud83d\udcca");
        final JSONObject performanceObj = resultObj.optJSONObject("page");
        reportPageSummary(performanceObj, reason);

        final JSONArray resUrls = resultObj.optJSONArray("resUrls");
        // The copy must be taken before the clear at the end of this method, or the background
        // report would see an empty map.
        final HashMap<String, Long> loadingResources = new HashMap<>(mLoadingResources);

        final JSONArray slowResources = resultObj.optJSONArray("slowRes");
        final String pageId = mPageId;
        final String subPageId = mSubPageId;
        ThreadUtils.asyncRun(() -> {
            reportBlockResource(resUrls, reason, loadingResources, pageId, subPageId);
            reportSlowResource(slowResources, reason, pageId, subPageId);
        });

        mPendingReportResult = null;
        mLoadingResources.clear();
        // Ending recording also ends any polling in progress, since the next poll callback finds
        // mIsRecording false.
        mIsRecording = false;
    }

    private void reportPageSummary(JSONObject performanceObj, String reason) {
        if (performanceObj == null) {
            MifiLog.w("reportPageSummary: null value");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageId", mPageId);
        params.put("subPageId", mSubPageId);
        params.put("subPageUrl", UrlUtils.clearQuery(mSubPageUrl));
        params.put("type", EventType.PAGE.name());
        params.put("reason", reason);
        // optString gives an empty string when fcp is missing, which happens on one-shot and
        // timeout reports made before first paint.
        params.put("cost", performanceObj.optString("fcp"));      // cost 取 fcp
        params.put("perf", performanceObj.toString());

        MifiLog.i("reportPageSummary: params=" + params);

        WebPerformanceStatUtil.stat(EVENT_NAME, params);
    }

    /**
     * A resource is blocking when it was requested through recordResourceLoading but its URL is
     * absent from the browser's resource entries and it was requested more than 1000 ms ago. For
     * example, recorded at 1000 and checked at 2500 gives 1500, which passes and is reported with
     * cost 1500. Matching uses exact URL strings.
     */
    private void reportBlockResource(JSONArray resourceArray, String reason,
                                     HashMap<String, Long> loadingResources, String pageId, String subPageId) {
        if (resourceArray == null) {
            MifiLog.w("reportBlockResource: null value");
            return;
        }

        List<String> pageUrlList = new ArrayList<>();
        for (int i = 0; i < resourceArray.length(); i++) {
            pageUrlList.add(resourceArray.optString(i));
        }

        boolean updateAtList = false;
        for (String loadingUrl : loadingResources.keySet()) {
            if (!pageUrlList.contains(loadingUrl)) {
                if (System.currentTimeMillis() - loadingResources.get(loadingUrl) > 1000) {
                    Map<String, String> params = new HashMap<>();
                    params.put("pageId", pageId);
                    params.put("subPageId", subPageId);
                    params.put("url", UrlUtils.clearQuery(loadingUrl));
                    params.put("type", EventType.BLOCK_RES.name());
                    params.put("reason", reason);
                    // The time is read again here, so cost can be a few milliseconds above the
                    // value that passed the check.
                    params.put("cost", String.valueOf(System.currentTimeMillis()
                            - loadingResources.get(loadingUrl)));

                    MifiLog.i("reportBlockResource: params=" + params);

                    WebPerformanceStatUtil.stat(EVENT_NAME, params);
                    updateAtList = true;
                }
            }
        }
        if (!updateAtList) {
            MifiLog.i("reportBlockResource: no block resources");
        }
    }

    /**
     * Each slow entry becomes one event. The script has already kept only non-image entries over
     * the threshold and removed their query strings.
     */
    private void reportSlowResource(JSONArray slowResArray, String reason, String pageId, String subPageId) {
        if (slowResArray == null) {
            MifiLog.w("reportSlowResource: null value");
            return;
        }

        boolean hasSlowResource = false;
        for (int i = 0; i < slowResArray.length(); i++) {
            JSONObject slowRes = slowResArray.optJSONObject(i);
            Map<String, String> params = new HashMap<>();
            params.put("pageId", pageId);
            params.put("subPageId", subPageId);
            params.put("url", UrlUtils.clearQuery(slowRes.optString("name")));
            params.put("type", EventType.SLOW_RES.name());
            params.put("reason", reason);
            // The script's string "512.30" parses to 512.3, and a missing duration gives 0.0.
            params.put("cost", String.valueOf(slowRes.optDouble("duration", 0)));

            // Removes the fields already sent as url and cost, so perf holds only start, dns,
            // connect, reqStart, resStart and resEnd.
            slowRes.remove("name");
            slowRes.remove("duration");
            params.put("perf", slowRes.toString());

            MifiLog.i("reportSlowResource: params=" + params);

            WebPerformanceStatUtil.stat(EVENT_NAME, params);
            hasSlowResource = true;
        }
        if (!hasSlowResource) {
            MifiLog.i("reportSlowResource: no slow resources");
        }
    }

    public void recordResourceLoading(String resourceUrl, String pageUrl) {
        // The page's own HTML request is skipped so the main document is never counted as a
        // blocking resource.
        if (TextUtils.equals(resourceUrl, pageUrl)) {
            MifiLog.d("ResourceLoadingTrack", "recordResourceLoading: resUrl=" + resourceUrl
                    + ", pageUrl=" + pageUrl + ". HTML page resource");
        } else {
            MifiLog.d("ResourceLoadingTrack", "recordResourceLoading: resUrl=" + resourceUrl
                    + ", pageUrl=" + pageUrl + ". hasContent=" + !mLoadingResources.isEmpty());
            // A URL requested again overwrites its time, so its blocking cost is measured from the
            // latest request.
            mLoadingResources.put(resourceUrl, System.currentTimeMillis());
        }
    }

    /**
     * Only cancels pending work; a cached poll result is dropped and not reported.
     */
    public void dispose() {
        stopPerfPolling();
    }


    /**
     * Its run continues the chain with the scene "Poll" and the stored traceId and try counters.
     */
    private class PerformanceFetcher implements Runnable {

        private String traceId;
        private int tryNum;
        private int tryMax;

        public PerformanceFetcher setData(String traceId, int tryNum, int tryMax) {
            this.traceId = traceId;
            this.tryNum = tryNum;
            this.tryMax = tryMax;
            return this;
        }

        @Override
        public void run() {
            statH5PerformanceInternal(mWebViewRef, tryNum, tryMax, "Poll", traceId);
        }
    }

    /**
     * Runs when evaluateJavascript has not called back within 1 s. If the JS bridge thread state
     * is not RUNNABLE, the event is typed JS, otherwise NETWORK. Network details for the subpage
     * host are gathered off the calling thread.
     */
    class JsEvaluationTimeout implements Runnable {

        private String subPageId, subPageUrl, scene;

        private JsEvaluationTimeout() {
        }

        public JsEvaluationTimeout setData(String subPageId, String subPageUrl, String scene) {
            this.subPageId = subPageId;
            this.subPageUrl = subPageUrl;
            this.scene = scene;
            return this;
        }

        @Override
        public void run() {
            // The thread state is read at the moment of the timeout, before the async hop.
            MifiJSThreadUtils.MifiJSThreadState state = MifiJSThreadUtils.jsThreadState();
            MifiLog.w("perform statH5Performance timeout: jsThreadState=" + state);
            ThreadUtils.asyncRun(() -> {
                final Map<String, String> params = new HashMap<>();
                String networkInfo = NetworkDiagnosis.networkInfoString(Uri.parse(subPageUrl).getHost());
                // mPageId is read when the background task runs, unlike the subpage fields
                // captured by setData.
                params.put("pageId", mPageId);
                params.put("subPageId", subPageId);
                params.put("subPageUrl", UrlUtils.clearQuery(subPageUrl));
                params.put("scene", scene);
                params.put("jsBridgeThread", state.name());
                params.put("network", networkInfo);
                if (state != MifiJSThreadUtils.MifiJSThreadState.RUNNABLE) {
                    params.put("type", EventType.JS.name());
                } else {
                    params.put("type", EventType.NETWORK.name());
                }
                MifiLog.w("perform statH5Performance timeout: params=" + params);
                WebPerformanceStatUtil.stat(EVENT_NAME, params);
            });
        }
    }
}
