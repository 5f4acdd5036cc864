/*
 * Passes WebView page callbacks to two recorders built on the same WebView: NativePerformanceAudit
 * for native timing and H5PerformanceAudit. beginRecord links them by handing the native page id
 * to the H5 side, and endRecord closes the native record before telling the H5 side about an
 * abnormal end.
 */
package com.xiaomi.jr.web.audit;

import android.webkit.WebView;

/**
 * 用于H5层和原生层性能监控统计
 */
public class WebPerformanceAuditor {
    public static final String KEY_DISABLE = "webAuditDisable";

    private NativePerformanceAudit mNativePerformanceAudit;
    private H5PerformanceAudit mH5PerformanceAudit;

    public WebPerformanceAuditor(WebView webView) {
        mNativePerformanceAudit = new NativePerformanceAudit(webView);
        mH5PerformanceAudit = new H5PerformanceAudit(webView);
    }

    public void beginRecord(String url, String reason) {
        String pageId = mNativePerformanceAudit.beginRecordPage(url, reason);
        // A null id means a page is already being recorded, so the H5 side is not given a new id.
        if (pageId != null) {
            mH5PerformanceAudit.setPageId(pageId);
        }
    }

    public void endRecord(NativePerformanceAudit.PageEndReason reason, boolean isNormal) {
        mNativePerformanceAudit.endRecordPage(reason);
        // The native side is ended for every reason, while the H5 side is told only when the
        // caller marks the end as not normal.
        if (!isNormal) {
            mH5PerformanceAudit.onAbnormalEnd();
        }
    }

    public void onPageStart(String url) {
        mNativePerformanceAudit.recordPageEvent(NativePerformanceAudit.PageLoadingEvent.PAGE_START);
        mH5PerformanceAudit.onPageStart(url);
    }

    public void onPageFinish(String url) {
        mNativePerformanceAudit.recordPageEvent(NativePerformanceAudit.PageLoadingEvent.PAGE_FINISH, "url", url);
        mH5PerformanceAudit.onPageFinish();
    }

    public void onRedirect(String url) {
        mNativePerformanceAudit.recordPageEvent(NativePerformanceAudit.PageLoadingEvent.REDIRECT, "url", url);
        mH5PerformanceAudit.onRedirect();
    }

    public void recordEvent(NativePerformanceAudit.PageLoadingEvent event, Object... params) {
        mNativePerformanceAudit.recordPageEvent(event, params);
    }

    public void recordResource(String resource, String detailInfo) {
        mH5PerformanceAudit.recordResourceLoading(resource, detailInfo);
    }

    public void dispose() {
        mNativePerformanceAudit.dispose();
        mH5PerformanceAudit.dispose();
    }

}
