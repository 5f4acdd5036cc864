/*
 * Runs JavaScript timers on java.util.Timer: createTimer starts one Timer per callbackId, and each
 * firing calls JSTimers.callTimers with that id. mTimerMap links ids to their Timer so that
 * deleteTimer can cancel them and one-shot timers can remove themselves after firing. Ids must be
 * unique while a timer is live.
 */
package com.xiaomi.react.packages.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.JSTimers;
import com.xiaomi.shop2.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer管理
 */
@Deprecated
public class MRNTimerManagerModule extends ReactContextBaseJavaModule {

    /**
     * Synchronized because it is touched from the thread that calls create and delete, and from
     * each Timer's own thread when a one-shot task fires.
     */
    private Map<Integer, Timer> mTimerMap = Collections.synchronizedMap(new HashMap<Integer, Timer>());

    public MRNTimerManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void createTimer(Integer callbackId, Integer interval, Integer delay, Boolean repeat) {
        // When Log.isDebug() is true a duplicate id throws. Otherwise it is ignored, and the first
        // timer keeps running.
        if (mTimerMap.containsKey(callbackId)) {
            if (Log.isDebug()) {
                throw new RuntimeException("you should not create an timer whose id is exist. callbackId=" + callbackId);
            } else {
                return;
            }
        }

        Timer timer = new Timer();
        JsTimerTask jsTimerTask = new JsTimerTask(callbackId, repeat);
        // The entry stays until deleteTimer is called, or until a one-shot task has fired. It is
        // put first, so a task that fires at once finds it.
        mTimerMap.put(callbackId, timer);
        if (repeat) {
            // The first run comes after delay ms, then one every interval ms. Fixed-rate
            // scheduling runs missed executions in quick succession to catch up.
            timer.scheduleAtFixedRate(jsTimerTask, (long) delay, (long) interval);
        } else {
            timer.schedule(jsTimerTask, (long) delay);
        }
    }

    @ReactMethod
    public void deleteTimer(Integer callbackId) {
        // An unknown id, or one already removed, is a no-op.
        if (!mTimerMap.containsKey(callbackId)) {
            return;
        }

        Timer timer = mTimerMap.get(callbackId);
        if (timer != null) {
            timer.cancel();
        }
        mTimerMap.remove(callbackId);
    }

    @Override
    public String getName() {
        return "MRNTimerManager";
    }

    private class JsTimerTask extends TimerTask {
        int mCallbackId;
        boolean mRepeat;

        public JsTimerTask(int callbackId, boolean repeat) {
            mCallbackId = callbackId;
            mRepeat = repeat;
        }

        @Override
        public void run() {
            WritableArray writableArray = Arguments.createArray();
            writableArray.pushInt(mCallbackId);
            // callTimers receives [callbackId, null] and is called from this Timer's background
            // thread.
            writableArray.pushNull();
            getReactApplicationContext().getCatalystInstance().getJSModule(JSTimers.class).callTimers(writableArray);

            // A one-shot timer removes its entry and ends its Timer thread after the call.
            // Repeating ones stay until deleteTimer is called.
            if (!mRepeat) {
                Timer timer = mTimerMap.remove(mCallbackId);
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }
}
