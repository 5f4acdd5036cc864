/*
 * Holds the result of one page load as set by whichever constructor built it. Fields that
 * constructor doesn't set stay 0, false or null, and pageName and apiList are filled only through
 * their setters afterwards.
 */
package com.xiaomi.mirn_sdk.statistic.apm.entity;

import java.util.List;

/**
 * The outcome of one page load: the stage times on success, the error on failure.
 */
public class PageLoadResult {
    private String pageName;
    private boolean success;
    /**
     * True when the failure came from the network; only the five-argument constructor sets it.
     */
    private boolean netError;
    private String errorMessage;
    private int code;
    private String url;
    /**
     * Stage times, set only by the success constructor.
     */
    private long rnLoadTime;
    private long renderTime;
    private long viewRenderTime;
    private long refreshTime;
    private long totalTime;
    private List<String> apiList;

    /**
     * The success form: it forces success to true and stores the five stage times, while
     * errorMessage, code and url stay unset.
     */
    public PageLoadResult(long rnLoadTime, long renderTime, long viewRenderTime, long refreshTime, long totalTime) {
        this.success = true;
        this.rnLoadTime = rnLoadTime;
        this.renderTime = renderTime;
        this.viewRenderTime = viewRenderTime;
        this.refreshTime = refreshTime;
        this.totalTime = totalTime;
    }

    /**
     * A result with only an outcome and a message: no times, code or url.
     */
    public PageLoadResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    /**
     * The detailed failure form: whether the network failed, a code and the url concerned; every
     * stage time stays 0.
     */
    public PageLoadResult(boolean success, boolean netError, String errorMessage, int code, String url) {
        this.success = success;
        this.netError = netError;
        this.errorMessage = errorMessage;
        this.code = code;
        this.url = url;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isNetError() {
        return netError;
    }

    public void setNetError(boolean netError) {
        this.netError = netError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public long getRnLoadTime() {
        return rnLoadTime;
    }

    public long getRenderTime() {
        return renderTime;
    }

    public long getViewRenderTime() {
        return viewRenderTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public List<String> getApiList() {
        return apiList;
    }

    public void setApiList(List<String> apiList) {
        this.apiList = apiList;
    }

    @Override
    public String toString() {
        // Lists the name, the outcome, the error fields and four of the stage times.
        return "PageLoadResult{pageName=" + pageName + ", success=" + success + ", netError=" + netError
                + ", errorMessage=" + errorMessage + ", code=" + code + ", rnLoadTime=" + rnLoadTime
                + ", renderTime=" + renderTime + ", refreshTime=" + refreshTime + ", totalTime=" + totalTime + "}";
    }
}
