/*
 * Measures a page's refresh phase, from render end until one of two watched React views is found,
 * and reports which one appeared. A static registry maps page names to trackers, and currentPage
 * holds the page of the most recently constructed tracker. The single shared found-views listener,
 * registered with ReactFindViewUtil through addViewsListener, forwards matches only to that page's
 * tracker. The first id ends the refresh with true and the second with false; each stamps the end
 * tag and notifies the RefreshEndListener.
 */
package com.xiaomi.mirn_sdk.statistic.apm.page;

import android.text.TextUtils;
import android.util.Pair;

import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.xiaomi.mirn_sdk.utils.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReactViewRefreshTracker extends ViewRenderTimeTracker {

    private static final String TAG = "ReactViewRefreshTracker";
    /**
     * Keyed by page name; a new tracker for the same name replaces the old entry.
     */
    private static final Map<String, ReactViewRefreshTracker> refreshTrackers = new ConcurrentHashMap<>();
    /**
     * It is never cleared, so once its tracker is removed, lookups find nothing and found views
     * are dropped.
     */
    private static volatile String currentPage;

    private final String mRefreshStartTag;
    private final String mRefreshEndTag;

    private Pair<String, String> mImportViewIds;

    private RefreshEndListener mRefreshEndListener;
    private final String mPageName;

    /**
     * Runs under the class lock, like addViewsListener and removeViewsListener, so lookups are
     * serialized with them. An id equal to both watched ids triggers two calls, true first.
     */
    private static ReactFindViewUtil.OnMultipleViewsFoundListener mViewsFoundListenner = (view, viewId) -> {
        LogUtils.d("ReactViewRefreshTracker", "view:" + viewId + " found:" + view.toString() + "Thread id:" + Thread.currentThread().getId());
        synchronized (ReactViewRefreshTracker.class) {
            if (!TextUtils.isEmpty(currentPage)) {
                ReactViewRefreshTracker refreshTracker = refreshTrackers.get(currentPage);
                if (refreshTracker != null) {
                    Pair<String, String> importIds = refreshTracker.getImportViewIds();
                    if (importIds != null) {
                        if (viewId.equals(importIds.first)) {
                            refreshTracker.reactViewRefreshEnd(true);
                        }
                        if (viewId.equals(importIds.second)) {
                            refreshTracker.reactViewRefreshEnd(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * 登记当前页面的刷新埋点，等待首页或错误页的视图被找到
     */
    public ReactViewRefreshTracker(String pageName, Pair<String, String> viewIds, RefreshEndListener listener) {
        // viewIds must not be null, since its toString, first and second are read here. An earlier
        // page's tracker stays in the map but stops receiving found views.
        mPageName = pageName;
        mImportViewIds = viewIds;
        mRefreshEndListener = listener;
        LogUtils.d(TAG, "pagename:" + mPageName + ";importViewIds:" + viewIds.toString());

        Set<String> viewIdSets = new HashSet<>();
        viewIdSets.add(mImportViewIds.first);
        viewIdSets.add(mImportViewIds.second);

        // For page "home" the tags are "event_view_render_start_home" and
        // "event_view_render_end_home", distinct from the render tracker's "home_event_..." tags.
        mRefreshStartTag = ViewRenderTimeTracker.EVENT_VIEW_RENDER_START + "_" + mPageName;
        mRefreshEndTag = ViewRenderTimeTracker.EVENT_VIEW_RENDER_END + "_" + mPageName;

        currentPage = pageName;
        refreshTrackers.put(mPageName, this);
    }

    public Pair<String, String> getImportViewIds() {
        return mImportViewIds;
    }

    @Override
    public long getTimeCost() {
        // Returns 0 when either stamp is missing, for example when the refresh started but no
        // watched view was found yet.
        if (haveTimestamp(mRefreshStartTag) && haveTimestamp(mRefreshEndTag)) {
            long start = getTimestamp(mRefreshStartTag);
            long end = getTimestamp(mRefreshEndTag);
            return end - start;
        }
        return 0;
    }

    /**
     * caculateTimeCost treats a 0 result as no refresh end yet.
     */
    public long getEndTimestamp() {
        return getTimestamp(mRefreshEndTag);
    }

    public void reactViewRefreshStart() {
        // Clearing the old end keeps a stale end from being paired with this new start.
        removeTimestamp(mRefreshEndTag);
        addTimestamp(mRefreshStartTag);
    }


    public void reactViewRefreshEnd(boolean erroPageVisibility) {
        // Each matching view found stamps the end again and notifies again. The listener has to
        // ignore repeats, as PageLoadTimeTracker does through isLoadEnd.
        addTimestamp(mRefreshEndTag);
        if (mRefreshEndListener != null) {
            mRefreshEndListener.onRefreshEnd(erroPageVisibility);
        }
    }

    public void reactViewRefreshEnd(boolean erroPageVisibility, String errorMsg) {
        addTimestamp(mRefreshEndTag);
        if (mRefreshEndListener != null) {
            mRefreshEndListener.onRefreshEnd(erroPageVisibility, errorMsg);
        }
    }

    /**
     * The shared listener receives nothing until this is called; duplicate ids collapse in the
     * set.
     */
    public static void addViewsListener(List<String> ids) {
        synchronized (ReactViewRefreshTracker.class) {
            Set<String> viewSets = new HashSet<>(ids);
            ReactFindViewUtil.addViewsListener(mViewsFoundListenner, viewSets);
        }
    }

    /**
     * Only drops this page's registry entry; the shared listener stays registered with
     * ReactFindViewUtil.
     */
    private void removeViewsListener() {
        LogUtils.d("ReactViewRefreshTracker", "removeViewsListener Thread id:" + Thread.currentThread().getId());
        synchronized (ReactViewRefreshTracker.class) {
            if (!TextUtils.isEmpty(mPageName)) {
                refreshTrackers.remove(mPageName);
            }
        }
    }

    @Override
    protected void recycle() {

        removeTimestamp(mRefreshStartTag);
        removeTimestamp(mRefreshEndTag);
        removeViewsListener();
        mRefreshEndListener = null;
    }

    /**
     * Only the one-argument method has to be implemented. The two-argument one does nothing by
     * default and is called only from reactViewRefreshEnd(boolean, String).
     */
    public interface RefreshEndListener {

        void onRefreshEnd(boolean erroPageVisibility);

        default void onRefreshEnd(boolean erroPageVisibility, String errorMsg) {

        }
    }
}
