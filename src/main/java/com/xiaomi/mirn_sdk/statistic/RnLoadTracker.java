/*
 * Measures React Native bridge load time. ReactMarker listeners store an elapsedRealtime timestamp
 * per event code under the bridge key captured when each listener was added. The gap from start to
 * end is reported as a MiRNBridgeLoad profile. addTrack registers a listener and keeps it in
 * sListeners. Each mapped marker goes through putEventTimeStamp, which calls sendTrackInfo once a
 * bridge-end timestamp is present. Timestamps and listeners live in static fields shared by every
 * bridge key, and release clears both.
 */
package com.xiaomi.mirn_sdk.statistic;

import android.os.SystemClock;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.xiaomi.mirn_sdk.stat.StatConstant;
import com.xiaomi.mirn_sdk.stat.StatManager;
import com.xiaomi.mirn_sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RnLoadTracker {
    private static final String TAG = "IndexPageRenderTracker";

    private static volatile RnLoadTracker mInstance;
    //最后一个reactMarker输出的事件
    public static volatile long sLastReactMarkerOutput;
    public static final int EVENT_JS_BUNDLE_LOAD_START = 1;
    public static final int EVENT_JS_BUNDLE_LOAD_END = 2;
    public static final int EVENT_RN_BRIDGE_LOAD_START = 3;
    public static final int EVENT_RN_BRIDGE_LOAD_END = 4;

    /**
     * Maps bridge key to event code to SystemClock.elapsedRealtime milliseconds; a repeated event
     * overwrites its earlier timestamp.
     */
    static Map<String, Map<Integer, Long>> timestampMap = new ConcurrentHashMap<>();

    /**
     * Every listener registered by addTrack, kept so release can remove them from ReactMarker.
     */
    private static final List<ReactMarker.MarkerListener> sListeners = new CopyOnWriteArrayList<>();

    private static ReactMarker.MarkerListener track(ReactMarker.MarkerListener listener) {
        sListeners.add(listener);
        return listener;
    }

    private RnLoadTracker() {
    }

    public static RnLoadTracker getInstance() {
        if (mInstance == null) {
            synchronized (RnLoadTracker.class) {
                if (mInstance == null) {
                    mInstance = new RnLoadTracker();
                }
            }
        }
        return mInstance;
    }

    public void putEventTimeStamp(String bridgeKey, int eventKey) {
        LogUtils.e(TAG, "react marker " + eventCodeToString(eventKey) + ", from bridge :" + bridgeKey);
        if (bridgeKey == null) {
            LogUtils.e(TAG, "react marker " + eventCodeToString(eventKey) + ", from bridge :" + bridgeKey);
            return;
        }
        Map<Integer, Long> integerLongMap = timestampMap.get(bridgeKey);
        if (integerLongMap == null) {
            integerLongMap = new ConcurrentHashMap<>();
        }
        // The put-back also stores a newly created inner map for a key seen for the first time.
        integerLongMap.put(eventKey, SystemClock.elapsedRealtime());
        timestampMap.put(bridgeKey, integerLongMap);
        // 上报
        if (integerLongMap.containsKey(EVENT_RN_BRIDGE_LOAD_END)) {
            sendTrackInfo(bridgeKey, integerLongMap);
        }
    }

    public void sendTrackInfo(String bridgeKey, Map<Integer, Long> integerLongMap) {
        HashMap<String, Object> params = new HashMap<>();
        // Example: a start at 5000 and an end at 5350 give mirn_timeCost 350. Only the bridge pair
        // is reported; JS bundle timestamps appear only in the log of the incomplete case.
        if (integerLongMap.containsKey(EVENT_RN_BRIDGE_LOAD_START) && integerLongMap.containsKey(EVENT_RN_BRIDGE_LOAD_END)) { // 都存在
            long bridgeLoadTime = caculateCost(integerLongMap, EVENT_RN_BRIDGE_LOAD_START, EVENT_RN_BRIDGE_LOAD_END);
            params.put(StatConstant.KEY_TIME_COST, bridgeLoadTime);
            params.put(StatConstant.KEY_BRIDGE_KEY, bridgeKey);
            LogUtils.e(TAG, "params map" + params.toString());
            StatManager.reportMiRNProfile("MiRNBridgeLoad", params);
            // After this clear, a later end marker without a new start reports nothing.
            integerLongMap.clear();
        } else {
            LogUtils.e(TAG, "tracker 参数不全");
            LogUtils.e(TAG, "参数:");
            for (Integer integer : integerLongMap.keySet()) {
                LogUtils.e(TAG, eventCodeToString(integer));
            }
        }
    }

    public void release() {
        if(this.timestampMap!=null){
            this.timestampMap.clear();
        }
        // Listeners are removed from ReactMarker before sListeners is cleared, because clearing
        // first would lose the references and leave them registered.
        for (ReactMarker.MarkerListener listener : sListeners) {
            ReactMarker.removeListener(listener);
        }
        sListeners.clear();

    }

    /**
     * A missing timestamp counts as 0, but sendTrackInfo calls this only when both are present.
     */
    private long caculateCost(Map<Integer, Long> integerLongMap, int firstIndex, int secondIndex) {
        long firstEventTime = 0;
        long secondEventTime = 0;
        Long aLong = integerLongMap.get(firstIndex);
        if (aLong != null) {
            firstEventTime = aLong;
        }
        Long aLong1 = integerLongMap.get(secondIndex);
        if (aLong1 != null) {
            secondEventTime = aLong1;
        }
        return secondEventTime - firstEventTime;
    }


    /**
     * 负责监听bridge的加载时间
     *
     * @param ignoreJavaBundleLoadProfile 是否忽略javaBundleLoad性能统计
     * @param bridgeKey                   bridge 的标识
     */
    public static void addTrack(boolean ignoreJavaBundleLoadProfile, String bridgeKey) {
        // Each call adds one more listener and duplicates are not filtered, so two calls for one
        // key store each marker twice. The listener ignores instanceKey and credits every matched
        // marker to the captured bridgeKey.
        if (ignoreJavaBundleLoadProfile) {
            // With the flag true, the STARTE_TRANSITION markers are stored as JS bundle start and
            // end, and CONTENT_APPEARED counts as the bridge start.
            ReactMarker.addListener(track((name, tag, instanceKey) -> {
                switch (name) {
                    case STARTE_TRANSITION_START:
                        RnLoadTracker.getInstance().putEventTimeStamp(bridgeKey, EVENT_JS_BUNDLE_LOAD_START);
                        break;
                    case STARTE_TRANSITION_STOP:
                        RnLoadTracker.getInstance().putEventTimeStamp(bridgeKey, EVENT_JS_BUNDLE_LOAD_END);
                        break;
                    case CONTENT_APPEARED:  // 初始化Bridge开始时间
                        RnLoadTracker.getInstance().putEventTimeStamp(bridgeKey, EVENT_RN_BRIDGE_LOAD_START);

                        break;
                    case NATIVE_MODULE_SETUP_END:
                        RnLoadTracker.getInstance().putEventTimeStamp(bridgeKey, EVENT_RN_BRIDGE_LOAD_END);
                        break;
                    default:
                        break;
                }
            }));
        } else {
            // With the flag false, the bridge start is REACT_CONTEXT_THREAD_START; both branches
            // end on NATIVE_MODULE_SETUP_END.
            ReactMarker.addListener(track((name, tag, instanceKey) -> {
                LogUtils.d(TAG, "ReactMarker name = " + name);
                //记录下这个最后的reactMarker的时间
                if (ReactMarkerConstants.NATIVE_MODULE_SETUP_END == name || ReactMarkerConstants.NATIVE_MODULE_SETUP_START == name) {
                    sLastReactMarkerOutput = System.currentTimeMillis();
                }
                switch (name) {
                    case REACT_CONTEXT_THREAD_START:// 初始化Bridge开始时间
                        RnLoadTracker.getInstance().putEventTimeStamp(bridgeKey, EVENT_RN_BRIDGE_LOAD_START);
                        break;
                    case NATIVE_MODULE_SETUP_END:// 初始化Bridge结束时间
                        RnLoadTracker.getInstance().putEventTimeStamp(bridgeKey, EVENT_RN_BRIDGE_LOAD_END);
                        break;
                    default:
                        break;
                }
            }));
        }
    }

    /**
     * Unknown codes return null, which appears as "null" in the log lines.
     */
    private String eventCodeToString(int eventKey) {
        switch (eventKey) {
            case 1:
                return "EVENT_JS_BUNDLE_LOAD_START";
            case 2:
                return "EVENT_JS_BUNDLE_LOAD_END";
            case 3:
                return "EVENT_RN_BRIDGE_LOAD_START";
            case 4:
                return "EVENT_RN_BRIDGE_LOAD_END";
            default:
                break;
        }
        return null;
    }
}
