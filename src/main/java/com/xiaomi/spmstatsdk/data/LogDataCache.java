/*
 * Tracks the page currently being viewed and turns page, touch, visible and custom events into
 * ProtoSpmMsg requests for StatRequestManager, each tagged with a type: 1 for VIEW, 2 for VIEWEND,
 * 3 for touch, 4 for batched visible events and 5 for custom events. A page view records a start
 * time in spmCacheMap under the page name and sets mPageId, which later touch, visible and event
 * reports use as their page; VIEWEND removes that entry to compute how long the page was shown.
 * View and view-end requests are built on AndroidUtil.mLogQueue after a one-second delay, while
 * the other reports are built on the calling thread. The maps and the visible set are static and
 * shared through the single instance.
 */
package com.xiaomi.spmstatsdk.data;

import android.text.TextUtils;

import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.bean.PBRequestEntity;
import com.xiaomi.spmstatsdk.bean.ViewParams;
import com.xiaomi.spmstatsdk.http.StatRequestManager;
import com.xiaomi.spmstatsdk.proto.ProtoInfoSpmGetter;
import com.xiaomi.spmstatsdk.utils.AndroidUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * 日志数据缓存
 */
public class LogDataCache {

    private static LogDataCache INSTANCE;

    /**
     * Keyed by page name. Each entry holds that page's ViewParams from VIEW until VIEWEND removes
     * it. spmKeyRefs holds the keys, so an entry does not vanish in between.
     */
    private static WeakHashMap<String, Object> spmCacheMap = new WeakHashMap<String, Object>();

    /**
     * Holds the key strings of spmCacheMap strongly until VIEWEND or clearCacheData.
     */
    private static HashMap<String, String> spmKeyRefs = new HashMap<String, String>();

    /**
     * Visible events waiting to be sent together; because this is a set, an event equal to one
     * already held is kept only once.
     */
    private static HashSet<ProtoSpmMsg.Event> postVisibleEventSet = new HashSet<>();

    //最大限制项数
    private static final int MAX_SPM_VISIBLE_ITEM_COUNTS = 10;


    /**
     * Name of the page most recently passed to postOnViewInfo with a non-empty name; VIEWEND does
     * not clear it, so later reports keep using it until the next view.
     */
    private String mPageId;

    private LogDataCache() {

    }

    public synchronized static LogDataCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogDataCache();
        }
        return INSTANCE;
    }

    /**
     * 获取spm map缓存
     */
    public WeakHashMap<String, Object> getSpmCacheMap() {
        return spmCacheMap;
    }

    public void clearCacheData(){
        if(spmCacheMap != null){
            spmCacheMap.clear();
            spmKeyRefs.clear();
        }
    }

    public void postOnViewInfo(final String pageName, final String spm, final HashMap<String, String> extParams) {
        final ViewParams viewParams = new ViewParams();
        viewParams.startTime = System.currentTimeMillis();
        if(!TextUtils.isEmpty(pageName)){
            // Refs are recorded only when extParams is given: params without an "spmref" or
            // "scmref" key reset that ref to an empty string, while a call with no params leaves
            // earlier refs in place.
            if(extParams != null){

                if(extParams.containsKey("spmref")){
                    String spmRef = extParams.get("spmref");
                    //记录SPM_REF
                    RefStoreTools.getInstance().setSpmRef(pageName,spmRef);
                } else {
                    // 置空
                    RefStoreTools.getInstance().setSpmRef(pageName,"");
                }
                if(extParams.containsKey("scmref")){
                    String scmRef = extParams.get("scmref");
                    //记录SCM_REF
                    RefStoreTools.getInstance().setScmRef(pageName,scmRef);
                } else {
                    // 置空
                    RefStoreTools.getInstance().setScmRef(pageName,"");
                }

                viewParams.map = extParams;
            }
            // Replacing the entry restarts the page's timer, so a repeated view of the same page
            // is measured from the latest call.
            spmCacheMap.remove(pageName);
            spmCacheMap.put(pageName, viewParams);
            spmKeyRefs.put(pageName, pageName);
            mPageId = pageName;
        }

        // 异步线程
        AndroidUtil.mLogQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The request is built one second later on the log queue from the viewParams
                // captured now, so the start time reflects the call and not the delayed send.
                ProtoSpmMsg.Request request = ProtoInfoSpmGetter.getViewProtoInfo(SpmStatManager.mApp, "VIEW",
                        pageName, spm, viewParams, extParams);
                if(request == null){
                    return;
                }
                StatRequestManager.getInstance().postSpmStatInfo(new PBRequestEntity(1, request.toByteArray()));
            }
        },1000L);
    }

    public void postOnViewEndInfo(final String currentPageId, final String spmB, final  HashMap<String, String> extParams) {
        // 离开一个页面时，先上报一次Visible事件
        postOnVisibleInfo();

        // 获取缓存中的页面开始时间，和停留时长赋值
        if(spmCacheMap == null || spmCacheMap.isEmpty()){
            // With no cached pages or no page id, nothing else happens and no VIEWEND is sent,
            // although pending visible events were already flushed above.
            return;
        }
        if(TextUtils.isEmpty(currentPageId)){
            return;
        }
        final ViewParams viewParams = (ViewParams)spmCacheMap.remove(currentPageId);
        spmKeyRefs.remove(currentPageId);
        if(viewParams != null){
            viewParams.endTime = System.currentTimeMillis();
            // Duration is measured from the start time of the matching VIEW; a view at 10000 ms
            // ended at 16500 ms gives 6500. If the page was never viewed, viewParams is null and
            // is passed on as is.
            viewParams.duration = System.currentTimeMillis() - viewParams.startTime;
        }

        AndroidUtil.mLogQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(currentPageId)){
                    ProtoSpmMsg.Request request = ProtoInfoSpmGetter.getViewProtoInfo(SpmStatManager.mApp, "VIEWEND",
                            currentPageId, spmB, viewParams, extParams);
                    if(request == null) {
                        return;
                    }
                    StatRequestManager.getInstance().postSpmStatInfo(new PBRequestEntity(2, request.toByteArray()));
                }
            }
        },1000L);
    }

    public void postOnTouchInfo(String spmB, String spmC, HashMap<String, String> hashMap){
        ProtoSpmMsg.Request request = ProtoInfoSpmGetter.getTouchProtoInfo(SpmStatManager.mApp, mPageId, spmB
                , spmC, hashMap);
        if(request == null){
            return;
        }
        StatRequestManager.getInstance().postSpmStatInfo(new PBRequestEntity(3, request.toByteArray()));
    }

    public void handleOnVisibleInfo(String spmB, String position, HashMap<String, String> hashMap){
        ProtoSpmMsg.Event event = ProtoInfoSpmGetter.setVisibleProtoInfo(mPageId, spmB, position, hashMap);
        postVisibleEventSet.add(event);
        // 达到一定数量后就上传
        if(postVisibleEventSet.size() >= MAX_SPM_VISIBLE_ITEM_COUNTS){
            postOnVisibleInfo();
        }
    }

    public void postOnVisibleInfo(){
        if(!postVisibleEventSet.isEmpty()){
            ProtoSpmMsg.Request request = ProtoInfoSpmGetter.getVisibleProtoInfo(SpmStatManager.mApp, postVisibleEventSet);
            // If no request can be built, the set is kept, so its events go out with the next
            // flush.
            if(request == null){
                return;
            }
            StatRequestManager.getInstance().postSpmStatInfo(new PBRequestEntity(4, request.toByteArray()));
            postVisibleEventSet.clear();
        }

    }


    /**
     * 上报业务事件
     *
     * @param eventId   事件id
     * @param spmB      spm B段
     * @param spmC      spm C段
     * @param extParams 扩展参数，可为null
     */
    public void postOnEventInfo(String eventId, String spmB, String spmC, HashMap<String, String> extParams) {
        // Uses mPageId as the page, so an event reported before any VIEW carries a null page id.
        ProtoSpmMsg.Request request = ProtoInfoSpmGetter.getEventProtoInfo(SpmStatManager.mApp, eventId,
              mPageId, spmB, spmC, extParams);
        if(request == null){
            return;
        }
        StatRequestManager.getInstance().postSpmStatInfo(new PBRequestEntity(5,
                request.toByteArray()));
    }

}
