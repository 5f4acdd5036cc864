/*
 * Does the stat work inside SpmStatService on the worker thread that DaemonIntentService provides.
 * Creation prepares the log store through LogController and calls
 * StatServiceImpl.updateAllLogData. Each intent is dispatched on its INTENT_STAT_TYPE extra to a
 * handler that unpacks the extras written by SpmStatServiceTrigger and calls the matching
 * StatServiceImpl method. When the quiet period ends, remaining log data earns one final
 * updateAllLogData call and one extra interval before the host stops.
 */
package com.xiaomi.spmstatsdk.service;

import android.app.Service;
import android.content.Intent;

import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.data.LogController;
import com.xiaomi.spmstatsdk.data.RefStoreTools;

import java.util.HashMap;

/**
 * @hide
 * @description Stat Service Implement
 */
public class SpmStatImplService extends DaemonIntentService {

    /**
     * Two minutes in milliseconds (2 × 60 × 1000 = 120000): how long after the last intent the
     * exit check runs.
     */
    private final static long INTERVAL_AFTER_UI_EXIT = 2 * 60 * 1000;

    /**
     * @hide
     */
    public SpmStatImplService(Service parent) {
        super(parent, "SpmStatImpl", INTERVAL_AFTER_UI_EXIT);
    }

    @Override
    public void onCreate() {
        // The base onCreate must run first because it builds the handler thread that later intents
        // are posted to.
        super.onCreate();
        LogController.checkOrCreate(SpmStatManager.mApp);
        StatServiceImpl.updateAllLogData();
    }

    /**
     * @hide
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // A missing extra gives -1, which matches no case, so the intent is dropped; these codes
        // must match those the trigger writes.
        int statType = intent.getIntExtra(SpmStatServiceTrigger.INTENT_STAT_TYPE, -1);
        switch (statType) {
            case SpmStatServiceTrigger.STAT_VIEW:
                handleOnView(intent);
                break;
            case SpmStatServiceTrigger.STAT_VIEW_END:
                handleOnViewEnd(intent);
                break;
            case SpmStatServiceTrigger.STAT_TOUCH_EVENT:
                handleOnTouch(intent);
                break;
            case SpmStatServiceTrigger.STAT_EVENT:
                handleOnEvent(intent);
                break;
            case SpmStatServiceTrigger.STAT_VISIBLE:
                handleOnVisible(intent);
                break;
            case SpmStatServiceTrigger.STAT_SET_ENABLE:
                handleSetEnable(intent);
                break;
        }
    }

    /**
     * @hide
     */
    @Override
    protected boolean doTheLastWork() {
        // Returning true makes the base class wait one more interval: with the last intent at 0s,
        // the check at 120s finds data and updates it, and with no new intent the host stops at
        // 240s without checking again.
        if (StatServiceImpl.checkHasLogData()) {
            StatServiceImpl.updateAllLogData();
            return true;
        } else {
            return false;
        }
    }

    private void handleSetEnable(Intent intent) {
        boolean enable = intent.getBooleanExtra(SpmStatServiceTrigger.SET_ENABLE, true);
        StatServiceImpl.setEnable(enable);
    }

    private void handleOnEvent(Intent intent) {
        String typeId = intent.getStringExtra(SpmStatServiceTrigger.EVENT_TYPE);
        String spm = intent.getStringExtra(SpmStatServiceTrigger.SPM);
        String scm = intent.getStringExtra(SpmStatServiceTrigger.SCM);
        // getSerializableExtra gives null when the trigger was passed no map, so StatServiceImpl
        // may receive a null params map.
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(SpmStatServiceTrigger.SPM_MAP);
        StatServiceImpl.onEvent(typeId, spm, scm, params);
    }


    private void handleOnVisible(Intent intent) {
        String spm = intent.getStringExtra(SpmStatServiceTrigger.SPM);
        String scm = intent.getStringExtra(SpmStatServiceTrigger.SCM);
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(SpmStatServiceTrigger.SPM_MAP);
        StatServiceImpl.onVisible(spm, scm, params);
    }

    private void handleOnTouch(Intent intent) {
        String spm = intent.getStringExtra(SpmStatServiceTrigger.SPM);
        String scm = intent.getStringExtra(SpmStatServiceTrigger.SCM);
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(SpmStatServiceTrigger.SPM_MAP);
        StatServiceImpl.onTouch(spm, scm, params);
    }

    private void handleOnViewEnd(Intent intent) {
        String pageId = intent.getStringExtra(SpmStatServiceTrigger.PAGE_ID);
        String spm = intent.getStringExtra(SpmStatServiceTrigger.SPM);
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(SpmStatServiceTrigger.SPM_MAP);
        StatServiceImpl.onViewEnd(pageId, spm, params);
    }

    private void handleOnView(Intent intent) {
        String pageId = intent.getStringExtra(SpmStatServiceTrigger.PAGE_ID);
        String spm = intent.getStringExtra(SpmStatServiceTrigger.SPM);
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(SpmStatServiceTrigger.SPM_MAP);
        if (params != null) {
            // Every view pushes exactly one entry to RefStoreTools, an empty string when there is
            // no map or no uri key, before the view is recorded.
            String uri = params.containsKey("uri") ? params.get("uri") : "";
            RefStoreTools.getInstance().pushUri(uri);
        } else {
            RefStoreTools.getInstance().pushUri("");
        }
        StatServiceImpl.onView(pageId, spm, params);
    }

}
