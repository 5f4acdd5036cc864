/*
 * Keeps one process-wide current page id and two caches, one keyed by center and one by page name.
 * Each cache holds values only for the page id that was current when they were stored. Call
 * setUniPageId before the setters and getters so they resolve against the same page. Once the page
 * id changes, older entries stop being found. Storing an spmB also posts a SetRealSpmBEvent on the
 * default EventBus.
 */
package com.xiaomi.mobilestats.common;

import android.text.TextUtils;

import com.xiaomi.shop2.event.SetRealSpmBEvent;
import com.xiaomi.shop2.util.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpmStatManager {

    private static SpmStatManager INSTANCE;

    /**
     * Can be null until setUniPageId runs; HashMap accepts a null key, so lookups still work.
     */
    private String curUniPageId;
    private Map<String, HashMap<String, String>> mSpmBCacheMap;
    private Map<String, HashMap<String, HashMap<String, String>>> mSpmPageParamsMap;

    private static final String TAG = "SpmStatManager";

    private SpmStatManager() {
        mSpmBCacheMap = new HashMap<>();
        mSpmPageParamsMap = new HashMap<>();
    }

    public synchronized static SpmStatManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new SpmStatManager();
        }
        return INSTANCE;
    }

    public void setUniPageId(String curUniPageId) {
        this.curUniPageId = curUniPageId;
    }

    public void setRealSpmB(String center, String spmB) {
        if (!TextUtils.isEmpty(center)) {
            HashMap<String, String> centerMap = new HashMap<>();
            centerMap.put(curUniPageId, spmB);
            // Replaces the whole inner map, so any spmB stored for this center under an earlier
            // page id is dropped.
            mSpmBCacheMap.put(center, centerMap);

            EventBus.getDefault().post(new SetRealSpmBEvent(center, spmB, curUniPageId));
        }
    }

    public void setRealSpmB(String center, String spmB, String levelThreeChannel) {
        if (!TextUtils.isEmpty(center)) {
            HashMap<String, String> centerMap = new HashMap<>();
            centerMap.put(curUniPageId, spmB);
            mSpmBCacheMap.put(center, centerMap);

            EventBus.getDefault().post(new SetRealSpmBEvent(center, spmB, curUniPageId, levelThreeChannel));
        }
    }

    public String getSpmB(String center) {
        // Falls back to the center name itself when nothing is cached for that center under the
        // current page id.
        String spmB = center;
        if (mSpmBCacheMap.containsKey(center)) {
            Map<String, String> spmBMap = mSpmBCacheMap.get(center);
            if (spmBMap.containsKey(curUniPageId)) {
                spmB = spmBMap.get(curUniPageId);
            }
        }
        return spmB;
    }

    public void setSpmPageParams(String page, HashMap<String, String> params) {
        if (!TextUtils.isEmpty(page) && params != null) {
            HashMap<String, HashMap<String, String>> curParamMap = new HashMap<>();
            curParamMap.put(curUniPageId, params);
            mSpmPageParamsMap.put(page, curParamMap);
        }
    }

    public HashMap<String, String> getSpmPageParams(String page) {
        // Returns null for an empty or never-stored page. It also returns null when the page was
        // stored under a different page id.
        if (TextUtils.isEmpty(page) || !mSpmPageParamsMap.containsKey(page)) {
            return null;
        }
        Map<String, HashMap<String, String>> curParamMap = mSpmPageParamsMap.get(page);
        return curParamMap.get(curUniPageId);
    }

    public String getSpmCDFromLogCode(String logCode) {
        String spmCD = "";
        //  解析logCode提取spmCD: logCode=pre_sourceId=KCnKdULmuKl&bpm=null.kNOKlCXNwj0WH.0.0&mishop=1
        Matcher matcher = Pattern.compile("bpm=([^&|==]*)").matcher(logCode);

        // Scans every match, and the last bpm with exactly four dot-separated parts wins. For
        // example, bpm=null.kNOKlCXNwj0WH.0.0 splits into four parts and gives "0.0". If no match
        // qualifies, the result stays empty.
        while (matcher.find()) {
            String bpm = matcher.group(1);
            Log.i(TAG, "LogCode==>bpm=" + bpm);
            String[] tmp = bpm.split("\\.");
            if(tmp.length == 4){
                spmCD = tmp[2] + "." + tmp[3] ;
            }

        }
        return spmCD;
    }
}
