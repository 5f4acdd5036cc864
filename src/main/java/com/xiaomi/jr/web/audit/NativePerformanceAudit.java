/*
 * Times how long one WebView page takes to load. beginRecordPage starts a clock and returns a
 * random page id, recordPageEvent stores milestones timed from that start, and endRecordPage
 * reports the total cost with the milestone list and then resets. A non-null page id is the only
 * recording flag, so calls must go begin, events, end; calls out of that order are logged and
 * ignored. The report threshold is a static field shared by every instance, and the static
 * *_aroundBody methods are the logging targets the AspectJ closures call.
 */
package com.xiaomi.jr.web.audit;

import android.webkit.WebView;

import com.xiaomi.jr.common.utils.MifiLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生层统计页面加载和交互耗时情况
 */
public class NativePerformanceAudit {
    /**
     * Event name used both in the report log line and for WebPerformanceStatUtil.stat.
     */
    private static final String EVENT_NAME = "PagePerformance";

    /**
     * Milestones of the open page in call order; each map holds name, cost and any extra pairs,
     * and the list is emptied on begin and on end.
     */
    private final List<Map<String, Object>> mPageLoadingEvents = new ArrayList<>();

    /**
     * Minimum total cost in milliseconds for a page to be reported; being static, setting it
     * changes every instance, and at the default 0 every ended page qualifies.
     */
    private static long PAGE_REPORT_BAR = 0;
    /**
     * Held weakly so this object does not keep the WebView alive.
     */
    private final WeakReference<WebView> mWebViewRef;
    /**
     * Non-null exactly while a page is being recorded; isRecording reads only this field.
     */
    private String mPageId;
    private long mPageStartTime;
    private String mPageUrl;

    public static void setPageReportBar(long reportBar) {
        PAGE_REPORT_BAR = reportBar;
    }

    public NativePerformanceAudit(WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
    }

    /**
     * Returns the new page id, or null when a page is already open; in that case the earlier start
     * time and events are kept, not restarted.
     */
    public String beginRecordPage(String url, String reason) {
        if (isRecording()) {
            MifiLog.d("\033[9mINVALID beginRecordPage. url=" + url + ", reason=" + reason + "\033[0m");
            return null;
        }

        MifiLog.i("beginRecordPage. url=" + url + ", reason=" + reason + ". \033[32m>>>>>>>>>>>>>>>>>>>>>>>>>>>>\033[0m");

        mPageId = UUID.randomUUID().toString();
        mPageUrl = url;
        mPageStartTime = System.currentTimeMillis();
        // Clears any leftovers so the new page starts with an empty milestone list.
        mPageLoadingEvents.clear();
        return mPageId;
    }

    // Targets invoked by the AspectJ around-closures
    static final void d_aroundBody0(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        // Forwards to MifiLog.d; the audit and join point arguments are not read.
        MifiLog.d(message, options);
    }

    static final void i_aroundBody2(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    public void recordPageEvent(PageLoadingEvent event, Object... params) {
        if (!isRecording()) {
            MifiLog.d("\033[9mINVALID recordPageEvent (not recording). event=" + event + "\033[0m");
            return;
        }
        MifiLog.i("recordPageEvent. event=" + event);

        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("name", String.valueOf(event));
        // Elapsed milliseconds since beginRecordPage: a start at 1000 and an event at 1350 give
        // cost 350.
        eventMap.put("cost", System.currentTimeMillis() - mPageStartTime);

        if (params != null) {
            // Params are key, value pairs; an odd count drops the whole event, so passing only
            // "url" records nothing.
            if (params.length % 2 != 0) {
                MifiLog.w("recordPageEvent warn: params must be in pair.");
                return;
            }

            for (int i = 0; i < params.length; i += 2) {
                Object emptyKey = params[i];
                // Extra keys go in after name and cost, so a key "name" or "cost" overwrites them;
                // a non-String key stops the loop and drops the event, even when earlier pairs
                // were already put.
                if (emptyKey instanceof String) {
                    Object emptyValue = params[i + 1];
                    eventMap.put((String) emptyKey, emptyValue);
                } else {
                    MifiLog.w("param name must be a String: " + emptyKey);
                    return;
                }
            }
        }

        mPageLoadingEvents.add(eventMap);
    }

    static final void d_aroundBody4(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void i_aroundBody6(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    static final void w_aroundBody8(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    static final void w_aroundBody10(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    /**
     * Reports only when the page lasted at least PAGE_REPORT_BAR, but resets the recording state
     * either way.
     */
    public void endRecordPage(PageEndReason reason) {
        if (!isRecording()) {
            MifiLog.d("\033[9mINVALID endRecordPage. reason=" + reason + ", url=" + mPageUrl + "\033[0m");
            return;
        }
        MifiLog.i("endRecordPage. reason=" + reason + ", url=" + mPageUrl + ". \033[32m<<<<<<<<<<<<<<<<<<<<<<<<<<<<\033[0m");

        long cost = System.currentTimeMillis() - mPageStartTime;
        // With the bar at 3000, a page ended after 2500 ms is not reported, while one ended after
        // 3200 ms is.
        if (cost >= PAGE_REPORT_BAR) {
            Map<String, String> params = new HashMap<>();
            try {
                params.put("pageId", mPageId);
                params.put("url", mPageUrl);
                params.put("cost", String.valueOf(cost));
                params.put("reason", String.valueOf(reason));

                JSONArray array = new JSONArray();
                for (Map<String, Object> eventMap : mPageLoadingEvents) {
                    // Each milestone map becomes one JSON object, such as
                    // {"name":"PAGE_START","cost":12}, and the array is sent as a string under
                    // "process".
                    JSONObject itemObj = new JSONObject(eventMap);
                    array.put(itemObj);
                }

                params.put("process", array.toString());
            } catch (Exception e) {
                // On failure the partly filled params are still logged and reported below.
                e.printStackTrace();
            }

            MifiLog.i("report " + EVENT_NAME + ": params=" + params + ". \uD83D\uDCCA");
            WebPerformanceStatUtil.stat(EVENT_NAME, params);
        }

        // mPageUrl is not cleared, so a later invalid end call logs the previous page's URL.
        mPageId = null;
        mPageStartTime = 0;
        mPageLoadingEvents.clear();
    }

    static final void d_aroundBody12(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void i_aroundBody14(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    static final void i_aroundBody16(NativePerformanceAudit audit, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    private boolean isRecording() {
        return mPageId != null;
    }

    /**
     * Does nothing; any open recording and its events stay in place.
     */
    public void dispose() {
    }

    /**
     * 页面加载的事件节点
     */
    public enum PageLoadingEvent {
        PAGE_START,    // onPageStart时刻
        /**
         * Recorded by WebPerformanceAuditor.onRedirect with the new URL as the "url" param.
         */
        REDIRECT,
        PAGE_FINISH,    // onPageFinish时刻
        WEBLOGIN_LOGIN,
        WEBLOGIN_START,
        WEBLOGIN_END,
        H5_LOADING_START,
        H5_LOADING_END,
    }


    /**
     * 页面加载的结束原因
     */
    public enum PageEndReason {
        NORMAL_FINISH,    // 正常完成
        ERROR_FINISH,    // 异常结束的
        USER_CANCEL,    // 用户主动取消的
        LOADING_TIMEOUT,    // 超时
    }
}
