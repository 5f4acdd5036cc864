/*
 * Times a React Native page load through its stages and reports one final result per tracker. A
 * load start, from onPageLoadStart or from onFirstPageRenderStart plus onFirstPageContinue, stamps
 * the RN load start, creates a ReactViewRefreshTracker that waits for one of two watched view ids,
 * and starts the timeout. Render start and end are stamped through ReactViewRenderTracker, and
 * render end begins the refresh phase. The refresh callback, a direct onPageLoadFailed call or the
 * timer ends the load, and the volatile isLoadEnd flag lets only the first of these report;
 * caculateTimeCost turns both trackers' stamps into stage durations.
 */
package com.xiaomi.mirn_sdk.statistic.apm.page;

import android.os.CountDownTimer;
import android.util.Pair;

import com.xiaomi.mirn_sdk.statistic.apm.entity.PageLoadResult;
import com.xiaomi.mirn_sdk.utils.LogUtils;

import java.util.List;

/**
 * 统计页面加载时间，包括加载流程埋点、页面加载结果
 * 如果没有配置埋点，则超时后只释放资源，否则超时会回调加载失败结果
 */
public class PageLoadTimeTracker {
    private static final String TAG = "PageLoadTimeTracker";

    private String mPageName;

    /**
     * The first id is the view whose appearance means success and the second means failure. It
     * must be non-null before a refresh tracker is built, because that constructor dereferences
     * it.
     */
    private Pair<String, String> mViewImportIds;//首页和错误页

    /**
     * Countdown length in milliseconds, handed to CountDownTimer when the timer is built;
     * setPageName and updatePageConfig leave it unchanged.
     */
    private final long mPageLoadTimeOut;//加载超时

    private ReactViewRefreshTracker mReactViewRefreshTracker;//首页或错误页展示

    private ReactViewRenderTracker mReactViewRenderTracker;//页面渲染

    private PageLoadEndListener mPageLoadEndListener;

    private PageLoadFailedListener mPageLoadFailedListener;

    private CountDownTimer mTimer;

    /**
     * Each flag below lets its event method run once per tracker. None is ever reset, so timing
     * another load needs a new tracker.
     */
    private volatile boolean isFirstLoadStart = false;//首次加载开始

    private volatile boolean isLoadStart = false;//加载开始

    private volatile boolean isFirstRenderStart = false;//首次开始渲染

    private volatile boolean isRenderStart = false;//开始渲染

    private volatile boolean isRenderEnd = false;//渲染结束

    private volatile boolean isRefreshStart = false;//刷新开始

    private volatile boolean isLoadEnd = false;//加载结束

    /**
     * A render tracker is created here, so stage timings are recorded; until updatePageConfig
     * supplies ids, a timeout only releases.
     */
    public PageLoadTimeTracker(String pageName, long pageLoadTimeOut, PageLoadEndListener listener) {
        mPageName = pageName;
        mPageLoadTimeOut = pageLoadTimeOut;
        mReactViewRenderTracker = new ReactViewRenderTracker(mPageName);
        mPageLoadEndListener = listener;
        initTimer();
    }

    /**
     * No render tracker and no end listener are set, so render timings stay 0. Without view ids a
     * timeout only releases resources.
     */
    public PageLoadTimeTracker(String pageName, long pageLoadTimeOut, PageLoadFailedListener listener) {
        mPageName = pageName;
        mPageLoadTimeOut = pageLoadTimeOut;
        mPageLoadFailedListener = listener;
        initTimer();
    }

    /**
     * The only constructor that sets view ids at once, so a timeout reports failure while a
     * listener is still attached.
     */
    public PageLoadTimeTracker(String pageName, List<String> bundlesPaths, Pair<String, String> ids, long pageLoadTimeOut, PageLoadEndListener listener) {
        mPageName = pageName;
        mViewImportIds = ids;
        mPageLoadTimeOut = pageLoadTimeOut;
        mReactViewRenderTracker = new ReactViewRenderTracker(mPageName);
        mPageLoadEndListener = listener;
        initTimer();
    }

    /**
     * Refresh trackers created afterwards use the new name, but the render tracker keeps tags
     * built from the name given at construction.
     */
    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public String getPageName() {
        return mPageName;
    }

    /**
     * 初始化等待限制
     */
    private void initTimer() {
        // onTick is empty, so the 1000 ms interval has no effect; only onFinish, after
        // mPageLoadTimeOut, acts.
        mTimer = new CountDownTimer(mPageLoadTimeOut, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // A failure with partial timings is reported only when ids and a listener are
                // set; otherwise the timeout silently clears listeners and trackers.
                if (mViewImportIds != null && (mPageLoadEndListener != null || mPageLoadFailedListener != null)) {
                    // A load already ended by success or failure is not reported a second time.
                    if (isLoadEnd) return;
                    isLoadEnd = true;
                    // Timings are partial: any stage not yet stamped contributes 0.
                    PageLoadResult pageLoadResult = caculateTimeCost();
                    pageLoadResult.setPageName(mPageName);
                    pageLoadResult.setSuccess(false);
                    pageLoadResult.setErrorMessage("页面加载超时");
                    pageLoadResult.setNetError(false);
                    if (mPageLoadEndListener != null) {
                        mPageLoadEndListener.onPageLoadEnd(pageLoadResult);
                    }
                    if (mPageLoadFailedListener != null) {
                        mPageLoadFailedListener.onPageLoadFailed(pageLoadResult);
                    }
                } else {
                    release();
                }
            }
        };
    }

    /**
     * 计时
     */
    private void timerStart() {

        if (mTimer != null) {
            mTimer.start();
        }
    }

    /**
     * 计时结束
     */
    private void timerEnd() {

        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 更新首页和错误页的view id
     *
     * @param ids
     */
    public void updatePageConfig(Pair<String, String> ids) {
        // With the first two constructors this must run before a refresh tracker is created. It
        // also turns a later timeout into a reported failure.
        mViewImportIds = ids;
    }


    /**
     * Stamps the RN load start and starts the timeout; creating the refresh tracker is left to
     * onFirstPageContinue.
     */
    public void onFirstPageRenderStart() {

        if (isFirstRenderStart) return;

        isFirstRenderStart = true;

        if (mReactViewRenderTracker != null) {
            mReactViewRenderTracker.rnLoadStart();
        }

        timerStart();
    }


    public void onFirstPageContinue() {
        if (isFirstLoadStart) return;

        isFirstLoadStart = true;

        LogUtils.e(TAG, "pageName:" + mPageName + ";mIds:" + mViewImportIds);

        // Constructing the tracker makes this page current in its static registry, so found views
        // are routed here. A true flag means the first watched id was found and leads to success;
        // false leads to failure.
        mReactViewRefreshTracker = new ReactViewRefreshTracker(mPageName, mViewImportIds, new ReactViewRefreshTracker.RefreshEndListener() {
            @Override
            public void onRefreshEnd(boolean erroPageVisibility) {
                if (erroPageVisibility) {
                    onPageLoadSuccess();
                } else {
                    onPageLoadFailed("页面加载失败(错误页面展示)");
                }
            }

            @Override
            public void onRefreshEnd(boolean erroPageVisibility, String errorMsg) {
                if (erroPageVisibility) {
                    onPageLoadSuccess();
                } else {
                    onPageLoadFailed(errorMsg);
                }
            }
        });
    }

    public void onReactViewRenderStart() {

        if (isRenderStart) return;

        isRenderStart = true;

        if (mReactViewRenderTracker != null) {
            mReactViewRenderTracker.reactViewRenderStart();
        }
    }


    /**
     * Guarded by its own flag, separate from the first-page flags. It does in one call what
     * onFirstPageRenderStart and onFirstPageContinue do together.
     */
    public void onPageLoadStart() {
        if (isLoadStart) return;

        isLoadStart = true;

        if (mReactViewRenderTracker != null) {
            mReactViewRenderTracker.rnLoadStart();
        }
        mReactViewRefreshTracker = new ReactViewRefreshTracker(mPageName, mViewImportIds, new ReactViewRefreshTracker.RefreshEndListener() {
            @Override
            public void onRefreshEnd(boolean erroPageVisibility) {
                if (erroPageVisibility) {
                    onPageLoadSuccess();
                } else {
                    onPageLoadFailed("页面加载失败(错误页面展示)");
                }
            }

            @Override
            public void onRefreshEnd(boolean erroPageVisibility, String errorMsg) {
                if (erroPageVisibility) {
                    onPageLoadSuccess();
                } else {
                    onPageLoadFailed(errorMsg);
                }
            }
        });
        // The timer starts after the refresh tracker exists, so a timeout can read its stamps.
        timerStart();
    }

    public ReactViewRefreshTracker getReactViewRefreshTracker() {
        return mReactViewRefreshTracker;
    }

    /**
     * 记录rn渲染开始，不做重复调用判断
     */
    public void onUnconfigReactViewRenderStart() {

        // Each call clears render end and moves render start forward, which lengthens rnLoadTime
        // and shortens rnRenderTime.
        if (mReactViewRenderTracker != null) {
            mReactViewRenderTracker.reactViewRenderStart();
        }
    }

    public void onReactViewRenderEnd() {

        if (isRenderEnd) return;

        isRenderEnd = true;

        if (mReactViewRenderTracker != null) {
            mReactViewRenderTracker.reactViewRenderEnd();
        }
        // Render end starts the refresh phase at once, so refresh time runs from render end until
        // a watched view is found.
        onRefreshStart();
    }

    public void onRefreshStart() {

        if (isRefreshStart) return;

        // The flag is set even when no refresh tracker exists yet, so a call made after one is
        // created does nothing.
        isRefreshStart = true;
        if (mReactViewRefreshTracker != null) {
            mReactViewRefreshTracker.reactViewRefreshStart();
        }
    }


    /**
     * Only the end listener hears of success; a failed listener is not called.
     */
    private void onPageLoadSuccess() {

        if (isLoadEnd) return;
        isLoadEnd = true;

        // Cancelling the timer keeps onFinish from reporting a timeout afterwards.
        timerEnd();
        if (mPageLoadEndListener != null) {
            PageLoadResult pageLoadResult = caculateTimeCost();
            pageLoadResult.setSuccess(true);
            pageLoadResult.setPageName(mPageName);
            mPageLoadEndListener.onPageLoadEnd(pageLoadResult);
        }
    }

    public void onPageLoadFailed(String errorMsg) {

        // Callable from outside, so any caller can end the load at any stage; later success,
        // failure or timeout is then ignored.
        if (isLoadEnd) return;

        isLoadEnd = true;

        timerEnd();

        // This result carries only the message, no stage timings.
        PageLoadResult pageLoadResult = new PageLoadResult(false, errorMsg);
        pageLoadResult.setNetError(false);
        pageLoadResult.setPageName(mPageName);
        if (mPageLoadEndListener != null) {
            mPageLoadEndListener.onPageLoadEnd(pageLoadResult);
        }
        if (mPageLoadFailedListener != null) {
            mPageLoadFailedListener.onPageLoadFailed(pageLoadResult);
        }

    }

    private void onPageLoadFailed(boolean isNetError, String message, int statusCode, String url) {

        if (isLoadEnd) return;

        isLoadEnd = true;

        timerEnd();

        // As with the public overload, both listeners receive this result.
        PageLoadResult pageLoadResult = new PageLoadResult(false, isNetError, message, statusCode, url);
        pageLoadResult.setPageName(mPageName);
        if (mPageLoadEndListener != null) {
            mPageLoadEndListener.onPageLoadEnd(pageLoadResult);
        }
        if (mPageLoadFailedListener != null) {
            mPageLoadFailedListener.onPageLoadFailed(pageLoadResult);
        }
    }


    /**
     * 计算各阶段耗时：
     * 1、rn加载
     * 2、rn渲染
     * 3、页面渲染
     * 4、错误页或主页刷新
     * 5、从rn开始加载到刷新结束的总耗时
     */
    public PageLoadResult caculateTimeCost() {
        // Each stage reads 0 when its tracker is gone, for example after release.
        long rnLoadTime = mReactViewRenderTracker != null ? mReactViewRenderTracker.getRNLoadTime() : 0;
        long rnRenderTime = mReactViewRenderTracker != null ? mReactViewRenderTracker.getRNRenderTime() : 0;
        long reactViewRenderCost = mReactViewRenderTracker != null ? mReactViewRenderTracker.getTimeCost() : 0;
        long viewRefreshCost = mReactViewRefreshTracker != null ? mReactViewRefreshTracker.getTimeCost() : 0;

        long totalTimeCost = 0;

        // The total spans RN load start to refresh end and is computed only when both stamps are
        // non-zero. For example, load start 10000 and refresh end 12500 give 2500.
        if (mReactViewRefreshTracker != null && mReactViewRefreshTracker.getEndTimestamp() != 0) {
            if (mReactViewRenderTracker != null && mReactViewRenderTracker.getStartTimestamp() != 0) {
                totalTimeCost = mReactViewRefreshTracker.getEndTimestamp() - mReactViewRenderTracker.getStartTimestamp();
            }
        }

        // A refresh end stamped before the current load start would give a negative span, so the
        // total is clamped to 0.
        if (totalTimeCost < 0) {
            totalTimeCost = 0;
        }

        return new PageLoadResult(rnLoadTime, rnRenderTime, reactViewRenderCost, viewRefreshCost, totalTimeCost);
    }


    /**
     * 清除监听器并回收埋点
     */
    public void release() {
        // After release, caculateTimeCost returns zeros and no listener hears any result. The
        // timer is not cancelled here; if it fires, onFinish finds no listener and calls release
        // again.
        mPageLoadEndListener = null;
        mPageLoadFailedListener = null;
        if (mReactViewRefreshTracker != null) {
            mReactViewRefreshTracker.recycle();
            mReactViewRefreshTracker = null;
        }
        if (mReactViewRenderTracker != null) {
            mReactViewRenderTracker.recycle();
            mReactViewRenderTracker = null;
        }
    }

    /**
     * Receives every final result, success or failure.
     */
    public interface PageLoadEndListener {
        void onPageLoadEnd(PageLoadResult pageLoadResult);
    }


    /**
     * Receives failure results only, including timeouts once ids are set.
     */
    public interface PageLoadFailedListener {
        void onPageLoadFailed(PageLoadResult pageLoadResult);
    }
}
