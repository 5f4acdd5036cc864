/*
 * Singleton that times how long React Native pages take to load and reports each result through a
 * callback and a stat event. Page configs, keyed by page name, come from a JSON file, a JSON
 * string or single-page registration. The file and single-page paths also register each config's
 * success and fail view IDs with ReactViewRefreshTracker. Lifecycle calls create, advance and end
 * one PageLoadTimeTracker per page name in mTrackers; both tracker end listeners and the error
 * paths call uploadRecord and then release. A stack of page names, pushed on page start or open
 * and popped on lifecycle finish, tells the crash handlers which page is current.
 */
package com.xiaomi.mirn_sdk.statistic.apm.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.statistic.apm.Utils;
import com.xiaomi.mirn_sdk.statistic.apm.base.BaseTimestampTracker;
import com.xiaomi.mirn_sdk.statistic.apm.entity.PageLoadResult;
import com.xiaomi.mirn_sdk.statistic.apm.entity.PageRenderConfig;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.mirn_sdk.utils.SpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/****
 * 页面加载时长监听中心
 **/

public class PageLoadTimeManager {

    /**
     * Reason attached to a tracker that is ended before it finishes; the uploaded error text is
     * the constant's toString(), i.e. its name such as USER_CANCELED.
     */
    public enum PageUnFinishedError {

        //用户退出页面
        USER_CANCELED("user canceled"),

        //快速点击多次
        CLICK_MULTI_TIMES("click multi times");

        private final String mUnFinishedError;

        PageUnFinishedError(String unFinishedError) {
            this.mUnFinishedError = unFinishedError;
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile PageLoadTimeManager mInstance;

    private static final String TAG = "PageLoadTimeManager";

    // 当前上下文
    private Context mContext;

    //页面加载监听器
    private Map<String, PageLoadTimeTracker> mTrackers;

    /**
     * Having a config here is what makes a page tracked at all, and uploadRecord drops any result
     * whose lookup name has no entry.
     */
    private Map<String, PageRenderConfig> mPageRenderConfigs;

    // 首页的监听器key
    public static final String FIRST_PAGE_NAME = "首页:";

    public static final String NEW_HOME = "NewHome";

    //页面跳转堆栈
    private Stack<String> pageStack;

    // 页面加载结果上报回调
    public interface UploadImplCallback {
        /**
         * Receives the final, renamed result just before the MiRNRenderPage stat event is sent, on
         * whichever thread triggered the upload.
         */
        void onUploadImpl(PageLoadResult pageLoadResult);
    }

    // 页面加载结束后的回调
    private UploadImplCallback mUploadImplCallback;

    // 初始化
    private PageLoadTimeManager() {
        init();
    }

    private void init() {
        pageStack = new Stack<>();
        //页面加载时间监听器对象
        mTrackers = new ConcurrentHashMap<>();
        //需要监听的rn页面，存放的是page:配置
        mPageRenderConfigs = new ConcurrentHashMap<>();
        // The static field's own initializer runs at class load, before this constructor, so the
        // persisted value (default 10000) replaces it here.
        PAGE_LOAD_TIME_OUT = SpUtils.getInstance().getLong("page_render_time_out", 10000L);
    }

    //最终使用的页面加载超时时间
    public static long PAGE_LOAD_TIME_OUT = 10000L;

    public void setUploadCallback(UploadImplCallback uploadImplCallback) {
        this.mUploadImplCallback = uploadImplCallback;
    }

    public void setApplicationContext(Context context) {
        // Keeps the application context rather than the one passed in, so the stored context does
        // not tie up an Activity.
        this.mContext = context.getApplicationContext();
    }

    public void setPageLoadTimeOut(long pageLoadTimeOut) {
        // Trackers receive the timeout when constructed, so only trackers created afterwards use
        // it, while uploadRecord's cutoff uses the new value at once.
        PAGE_LOAD_TIME_OUT = pageLoadTimeOut;
    }

    public static PageLoadTimeManager getInstance() {
        if (mInstance == null) {
            synchronized (PageLoadTimeManager.class) {
                if (mInstance == null) {
                    mInstance = new PageLoadTimeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Synchronized with the lifecycle methods because it both fills the config map and may resume
     * the first-screen tracker.
     */
    public synchronized void setConfigFromFile() {
        LogUtils.d(TAG, "setConfigFromFile Thread id:" + Thread.currentThread().getId());

        //直接从文件中读取配置信息
        String filePath = SpUtils.getInstance().getString("page_render_json_file_path");
        File file = new File(filePath);
        if (file.exists()) {
            try {
                Gson gson = new Gson();
                //读json文件
                StringBuilder sBuffer = new StringBuilder();
                try (FileReader fileReader = new FileReader(file);
                     BufferedReader br = new BufferedReader(fileReader)) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line breaks, so the JSON is parsed as one joined line;
                        // that is harmless because JSON whitespace between tokens is
                        // insignificant.
                        sBuffer.append(line);
                    }
                }
                LogUtils.d(TAG, "json:" + sBuffer.toString());
                Type listType = new TypeToken<List<PageRenderConfig>>() {
                }.getType();
                // Gson returns null for an empty file, so the loop below then throws and the catch
                // block logs the parse failure instead.
                List<PageRenderConfig> configList = gson.fromJson(sBuffer.toString(), listType);

                //创建page和页面加载标识ID数据
                List<String> views = new ArrayList<>();
                for (PageRenderConfig config : configList) {
                    views.add(config.getSuc_id());
                    views.add(config.getFail_id());
                    String page = config.getPage();
                    LogUtils.d(TAG, "page:" + page);
                    mPageRenderConfigs.put(page, config);
                }

                //注册页面加载标识ID的监听
                ReactViewRefreshTracker.addViewsListener(views);
                LogUtils.d(TAG, "configs:" + mPageRenderConfigs.keySet());

                //首页监听器已存在时，为其补上页面配置
                PageLoadTimeTracker tracker = mTrackers.get(FIRST_PAGE_NAME);
                LogUtils.d(TAG, "first page tracker:" + tracker);
                if (tracker != null) {
                    String updatePageName = tracker.getPageName();
                    LogUtils.d(TAG, "first page has set real name!");
                    if (!TextUtils.isEmpty(updatePageName) && !FIRST_PAGE_NAME.equals(updatePageName)) {
                        PageRenderConfig config = mPageRenderConfigs.get(updatePageName);
                        if (config != null) {
                            tracker.updatePageConfig(new Pair(config.getSuc_id(), config.getFail_id()));
                            tracker.onFirstPageContinue();
                        } else {
                            LogUtils.d(TAG, "主页面未配置");
                        }
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "配置文件解析失败：" + e.toString());
            }
        } else {
            LogUtils.e(TAG, "文件不存在");
        }
    }

    /**
     * Unlike the file path, this adds configs without registering view listeners; malformed JSON
     * throws out of Gson to the caller, and a null list fails in the loop.
     */
    public void setConfig(String configJson) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<PageRenderConfig>>() {
        }.getType();
        List<PageRenderConfig> configList = gson.fromJson(configJson, listType);

        //创建page和页面加载标识ID数据
        for (PageRenderConfig config : configList) {
            mPageRenderConfigs.put(config.getPage(), config);
        }
    }

    // 添加单个页面配置
    public void addPageConfig(String pageName) {
        if (mPageRenderConfigs == null) {
            mPageRenderConfigs = new ConcurrentHashMap<>();
        }
        // IDs are derived from the name, e.g. "Detail" gives "Detail_Success" and "Detail_Failed";
        // an existing config with that name is replaced whole, losing any api list or display name
        // it had.
        if(!TextUtils.isEmpty(pageName)) {
            PageRenderConfig pageRenderConfig = new PageRenderConfig();
            pageRenderConfig.setPage(pageName);
            pageRenderConfig.setSuc_id(pageName + "_Success");
            pageRenderConfig.setFail_id(pageName + "_Failed");
            mPageRenderConfigs.put(pageName, pageRenderConfig);

            //单个页面监听注册
            List<String> origins = new ArrayList<>();
            origins.add(pageRenderConfig.getSuc_id());
            origins.add(pageRenderConfig.getFail_id());
            ReactViewRefreshTracker.addViewsListener(origins);
        }
    }

    //第一屏开始加载
    public synchronized void firstPageStart() {
        LogUtils.d(TAG, "第一屏启动 Thread id:" + Thread.currentThread().getId());
        LogUtils.d(TAG, "maps:" + BaseTimestampTracker.mEventTimestampMap.toString());
        PageLoadTimeTracker tracker = mTrackers.get(FIRST_PAGE_NAME);
        if (tracker != null) {
            String updatePageName = tracker.getPageName();
            if (TextUtils.isEmpty(updatePageName)) {
                // With no real name yet, the upload looks up a config under FIRST_PAGE_NAME
                // itself, so nothing is reported unless such a config exists.
                onPageUnFinishedError(FIRST_PAGE_NAME, tracker, PageUnFinishedError.CLICK_MULTI_TIMES);
            } else {
                onFirstPageUnFinishedError(FIRST_PAGE_NAME, updatePageName, tracker, PageUnFinishedError.CLICK_MULTI_TIMES);
            }
        }
        PageLoadTimeManager manager = PageLoadTimeManager.this;
        tracker = new PageLoadTimeTracker(FIRST_PAGE_NAME, PAGE_LOAD_TIME_OUT, (PageLoadTimeTracker.PageLoadEndListener) (PageLoadResult pageLoadResult) -> {
            String pageName = pageLoadResult.getPageName();
            // The tracker reports the real name, e.g. "Detail", which becomes "首页:Detail" for
            // display while the config lookup below still uses "Detail".
            pageLoadResult.setPageName(FIRST_PAGE_NAME + pageName);
            manager.uploadRecord(pageLoadResult, pageName);
            manager.release(FIRST_PAGE_NAME);
        });
        //保存页面加载时间监听器对象
        mTrackers.put(FIRST_PAGE_NAME, tracker);
        tracker.onFirstPageRenderStart();
    }

    //第一屏打开，设置该页面信息
    public synchronized void firstPageOpen(String pageName) {
        LogUtils.d(TAG, "firstPageOpen Thread id:" + Thread.currentThread().getId());
        if (mTrackers != null) {
            PageLoadTimeTracker tracker = mTrackers.get(FIRST_PAGE_NAME);
            if (tracker != null) {
                tracker.onReactViewRenderStart();
                tracker.setPageName(pageName);
                PageRenderConfig config = mPageRenderConfigs.get(pageName);
                if (config != null) {
                    tracker.updatePageConfig(new Pair(config.getSuc_id(), config.getFail_id()));

                    tracker.onFirstPageContinue();
                } else {
                    LogUtils.d(TAG, pageName + "配置还未获取到，或者就没配置");
                }

            }
            // The stack entry is the prefixed name, e.g. "首页:Detail", which is what currentPage
            // hands to the crash handlers.
            pushToStack(FIRST_PAGE_NAME + pageName);
        }
    }

    /**
     * Only configured pages get a tracker, but the name is pushed in every case so each later
     * pageLifecycleFinished pop stays matched.
     */
    public synchronized void pageLoadStart(String pageName) {
        LogUtils.d(TAG, "pageLoadStart:" + pageName + "thread id:" + Thread.currentThread().getId());
        if(!TextUtils.isEmpty(pageName)) {
            if (mTrackers == null) {
                mTrackers = new ConcurrentHashMap<>();
            }

            //获取页面配置
            PageRenderConfig config = mPageRenderConfigs.get(pageName);
            if(config != null) {
                Pair<String, String> originPair = new Pair(config.getSuc_id(), config.getFail_id());
                PageLoadTimeManager manager = PageLoadTimeManager.this;
                PageLoadTimeTracker tracker = new PageLoadTimeTracker(pageName, config.getApi(), originPair, PAGE_LOAD_TIME_OUT, (PageLoadResult pageLoadResult) -> {
                    pageLoadResult.setPageName(pageName);
                    manager.uploadRecord(pageLoadResult, pageName);
                    manager.release(pageName);
                });

                //快速点击多次时，先结束之前未销毁的监听器
                PageLoadTimeTracker orignTracker = mTrackers.get(pageName);
                if (orignTracker != null) {
                    manager.onPageUnFinishedError(pageName, orignTracker, PageUnFinishedError.CLICK_MULTI_TIMES);
                }
                //保存页面加载时间监听器对象
                mTrackers.put(pageName, tracker);
                tracker.onPageLoadStart();
                LogUtils.d(TAG, pageName + "加载开始");
            }
        }
        pushToStack(pageName);
    }

    /**
     * Configured and unconfigured pages start rendering through different tracker methods, but
     * only when a tracker already exists for the name.
     */
    public synchronized void pageRenderStart(String pageName) {
        LogUtils.d(TAG, "pageRenderStart:" + pageName + "Thread id:" + Thread.currentThread().getId());
        PageRenderConfig config = mPageRenderConfigs.get(pageName);
        PageLoadTimeTracker tracker = null;
        if (mTrackers != null && !TextUtils.isEmpty(pageName)) {
            tracker = mTrackers.get(pageName);
        }
        if (config != null) {
            // 配置过的页面开始渲染
            if (tracker != null) {
                tracker.onReactViewRenderStart();
            }
        } else {
            if (tracker != null) {
                tracker.onUnconfigReactViewRenderStart();
            }
        }
    }

    /**
     * Not synchronized itself; it is reached from synchronized methods and from tracker end
     * listeners, and it stops the tracker before dropping its map entry.
     */
    private void release(String pageName) {
        // 从Map中删除该页面的监听器
        PageLoadTimeTracker tracker = mTrackers.get(pageName);
        if (tracker != null) {
            LogUtils.d(TAG, "release Thread id:" + Thread.currentThread().getId());
            tracker.release();
            mTrackers.remove(pageName);
        }
    }

    /**
     * Render end is forwarded only for configured pages that still have a live tracker.
     */
    public synchronized void pageRenderEnd(String pageName) {
        LogUtils.d(TAG, "pageRenderEnd Thread id:" + Thread.currentThread().getId());
        if (!TextUtils.isEmpty(pageName) && mTrackers != null) {
            PageRenderConfig config = mPageRenderConfigs.get(pageName);
            if (config != null) {
                PageLoadTimeTracker tracker = mTrackers.get(pageName);
                if (tracker != null) {
                    tracker.onReactViewRenderEnd();
                }
            }
        }
    }

    public synchronized void firstPageRenderEnd() {
        LogUtils.d(TAG, "firstPageRenderEnd Thread id:" + Thread.currentThread().getId());
        if (!TextUtils.isEmpty(FIRST_PAGE_NAME)) {
            if (mTrackers != null) {
                PageLoadTimeTracker tracker = mTrackers.get(FIRST_PAGE_NAME);
                if (tracker != null) {
                    tracker.onReactViewRenderEnd();
                }
            }
        }
    }

    /**
     * The result is named with the tracker key, but the config is looked up by the real name;
     * uploadRecord then sees "首页" in the name and, when the config has a display name, renames it
     * to FIRST_PAGE_NAME plus that display name.
     */
    public void onFirstPageUnFinishedError(String pageName, String updatePageName, PageLoadTimeTracker tracker, PageUnFinishedError errorMessage) {
        PageLoadResult pageLoadResult = tracker.caculateTimeCost();
        pageLoadResult.setPageName(pageName);
        pageLoadResult.setErrorMessage(errorMessage.toString());
        uploadRecord(pageLoadResult, updatePageName);
        release(pageName);
    }

    /**
     * Reports an early-ended tracker under its own name and config, then stops and removes it.
     */
    public void onPageUnFinishedError(String pageName, PageLoadTimeTracker tracker, PageUnFinishedError errorMessage) {
        PageLoadResult pageLoadResult = tracker.caculateTimeCost();
        pageLoadResult.setPageName(pageName);
        pageLoadResult.setErrorMessage(errorMessage.toString());
        uploadRecord(pageLoadResult, pageName);
        release(pageName);
    }

    /**
     * The full page name is reduced by Utils.parseRNPageName2 to the tracker key; a configured
     * page whose tracker is still live is reported as USER_CANCELED, and the stack is popped in
     * any case.
     */
    public synchronized void pageLifecycleFinished(String fullPageName) {
        String pageName = Utils.parseRNPageName2(fullPageName);
        LogUtils.d(TAG, pageName + "pageLifecycleFinished Thread id:" + Thread.currentThread().getId());

        PageLoadTimeTracker tracker = mTrackers.get(pageName);
        if (!TextUtils.isEmpty(pageName) && tracker != null) {
            PageRenderConfig config = mPageRenderConfigs.get(pageName);
            if (config != null) {
                onPageUnFinishedError(pageName, tracker, PageUnFinishedError.USER_CANCELED);
            }
        }
        popFromStack();
    }

    /**
     * 页面加载失败
     **/
    public synchronized void onPageCrash(String errorMessageDetail) {
        if (TextUtils.isEmpty(errorMessageDetail)) {
            return;
        }
        String crashPageName = currentPage();
        if (TextUtils.isEmpty(crashPageName) || mTrackers == null || !mTrackers.containsKey(crashPageName)) {
            if (!TextUtils.isEmpty(crashPageName)) {
                PageLoadResult pageLoadResult = new PageLoadResult(false, errorMessageDetail);
                pageLoadResult.setPageName(crashPageName);
                uploadRecord(pageLoadResult, crashPageName);
            }
            return;
        }
        PageLoadTimeTracker tracker = mTrackers.get(crashPageName);
        if (tracker != null) {
            // With a live tracker, the failure goes through the tracker and the tracker is then
            // released.
            tracker.onPageLoadFailed(errorMessageDetail);
        }
        release(crashPageName);
    }

    /**
     * Same flow as the String overload, using t.toString() as the error text.
     */
    public synchronized void onPageCrash(Throwable t) {
        if (t == null) {
            return;
        }
        String crashPageName = currentPage();
        if (TextUtils.isEmpty(crashPageName) || mTrackers == null || !mTrackers.containsKey(crashPageName)) {
            if (!TextUtils.isEmpty(crashPageName)) {
                PageLoadResult pageLoadResult = new PageLoadResult(false, t.toString());
                pageLoadResult.setPageName(crashPageName);
                uploadRecord(pageLoadResult, crashPageName);
            }
            return;
        }
        PageLoadTimeTracker tracker = mTrackers.get(crashPageName);
        if (tracker != null) {
            tracker.onPageLoadFailed(t.toString());
        }
        release(crashPageName);
    }

    /**
     * Nothing guards against null names, so an empty pageLoadStart name is pushed too, keeping
     * pushes and pops paired.
     */
    public void pushToStack(String pageName) {
        if (pageStack != null) {
            pageStack.push(pageName);
        }
    }

    /**
     * Popping an empty stack is a no-op rather than an EmptyStackException.
     */
    public void popFromStack() {
        if (pageStack != null && !pageStack.isEmpty()) {
            pageStack.pop();
        }
    }

    /**
     * Returns null when no page is open, which the crash handlers treat as having no page to
     * charge.
     */
    public String currentPage() {
        if (pageStack != null && !pageStack.isEmpty()) {
            return pageStack.peek();
        }
        return null;
    }

    /**
     * 上报页面加载结果
     */
    private void uploadRecord(PageLoadResult pageLoadResult, String updatePageName) {
        PageRenderConfig pageRenderConfig = mPageRenderConfigs.get(updatePageName);
        if (pageRenderConfig == null) {
            return;
        }
        if (pageLoadResult != null) {
            // Results slower than twice the timeout are discarded, e.g. with the default 10000 any
            // total above 20000 is never reported.
            if (pageLoadResult.getTotalTime() > PAGE_LOAD_TIME_OUT * 2) {
                return;
            }
            LogUtils.d(TAG, "pageLoadResult:" + pageLoadResult.toString());
            String pageName = pageLoadResult.getPageName();
            String simplePageName = pageRenderConfig.getPage_name();
            // Without a display name in the config the result keeps its name; with one,
            // first-screen results become FIRST_PAGE_NAME plus the display name and others just
            // the display name.
            if (TextUtils.isEmpty(simplePageName)) {
                pageLoadResult.setPageName(pageName);
            } else if (!TextUtils.isEmpty(pageName)) {
                if (pageName.contains("首页")) {
                    pageLoadResult.setPageName(FIRST_PAGE_NAME + simplePageName);
                } else {
                    pageLoadResult.setPageName(simplePageName);
                }
            }
            if (mPageRenderConfigs.containsKey(updatePageName)) {
                pageLoadResult.setApiList(mPageRenderConfigs.get(updatePageName).getApi());
            }
            if (mUploadImplCallback != null) {
                mUploadImplCallback.onUploadImpl(pageLoadResult);
            }
            HashMap<String, Object> param = new HashMap<>();
            param.put("pageId", pageLoadResult.getPageName());
            param.put("page_load_is_success", pageLoadResult.isSuccess());
            // Error code and message are sent only for failed loads; the timing fields and
            // point_version 3 are sent for every result.
            if (!pageLoadResult.isSuccess()) {
                param.put("mirn_errorCode", pageLoadResult.getCode());
                param.put("mirn_errorMessage", pageLoadResult.getErrorMessage());
            }
            param.put("rn_load_time", pageLoadResult.getRnLoadTime());
            param.put("rn_render_time", pageLoadResult.getRenderTime());
            param.put("rn_refresh_time", pageLoadResult.getRefreshTime());
            param.put("rn_load_total_time", pageLoadResult.getTotalTime());
            param.put("point_version", 3);

            StatManager.reportMiRNProfile("MiRNRenderPage", param);
        }
    }

    /**
     * Returns the live tracker for a page, or null for an empty name or an untracked page.
     */
    public PageLoadTimeTracker getPageLoadTimeTracker(String pageName) {
        if (mTrackers != null && !TextUtils.isEmpty(pageName)) {
            if (mTrackers.containsKey(pageName)) {
                return mTrackers.get(pageName);
            }
        }
        return null;
    }
}
