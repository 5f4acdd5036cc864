/*
 * Listens on the EventBus for fragment lifecycle events and reports page load and hot start
 * durations in milliseconds through MonitorManager. The first getInstance call creates the object,
 * whose constructor registers it, and release unregisters it. onCreate stamps a page start and
 * marks the next resume as not a hot start. onStart counts started fragments and, when the count
 * rises from 0, marks a return to the foreground and stamps a hot start time if no create
 * happened. A resume of an added fragment reports either measurement, as allowed by
 * NeedMonitorManager, then resets the flags. All state is static and shared.
 */
package com.xiaomi.shop2.monitor;

import com.xiaomi.shop2.lifecycle.FragmentLifeCycleEvent;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.util.Log;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FragmentLifeCycleManager {
    public static final String TAG = "FragmentLifeCycleManager";
    private static FragmentLifeCycleManager mInstance = null;
    private static long pageStartTime;
    private static boolean isHotStart = true;
    private static boolean isPageStart = false;
    private static long hotLaunchStartTime;
    /**
     * Started minus stopped fragment events; 0 means none are started, which marks the next start
     * as a return to the foreground.
     */
    private static int fragmentCount;
    private static boolean isBackToForeground;
    private FragmentLifeCycleManager() {
        EventBus.getDefault().register(this);
    }

    public static FragmentLifeCycleManager getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentLifeCycleManager();
        }
        return mInstance;
    }

    /**
     * Create, start and stop are handled even without a fragment; resume needs a non-null added
     * fragment because it reads the fragment's class name.
     */
    public void onEvent(FragmentLifeCycleEvent event) {
        // 1: onCreate, 8: onStart, 9: onStop, 2: onResume
        if (event.getMethod() == 1) {
            onCreate(event);
        } else if (event.getMethod() == 8) {
            onStart(event);
        } else if (event.getMethod() == 9) {
            onStop(event);
        }
        if (event.getFragment() == null || !event.getFragment().isAdded()) {
            return;
        }
        if (event.getMethod() == 2) {
            onResume(event);
        }
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onCreate(FragmentLifeCycleEvent event) {
        pageStartTime = System.nanoTime();
        Log.d(TAG, "onCreate");
        // After a create, the following resume counts as a page load, not a hot start.
        isHotStart = false;
        isPageStart = true;
    }

    private void onStart(FragmentLifeCycleEvent event) {
        Log.d(TAG, "onStart");
        // Example: after every fragment stops the count is 0; the next start sets
        // isBackToForeground and, with isHotStart still true, stamps hotLaunchStartTime before the
        // count becomes 1.
        if (fragmentCount == 0) {
            Log.d(TAG, "isBackToForeground");
            isBackToForeground = true;
            if (isHotStart) {
                hotLaunchStartTime = System.nanoTime();
            }
        }
        fragmentCount++;
    }

    private void onStop(FragmentLifeCycleEvent event) {
        fragmentCount--;
    }

    //计算mishop_page_load_duration和mishop_hot_start_duration
    private void onResume(FragmentLifeCycleEvent event) {
        Log.d(TAG, "onResume");
        // Page load runs from the last onCreate stamp to this resume.
        if (isPageStart && NeedMonitorManager.getInstance().getNeedMonitorPageState()) {
            if (MonitorManager.getInstance() != null) {
                HashMap<String, Object> eventMap = new HashMap<>();
                long duration = (System.nanoTime() - pageStartTime) / 1000000L;
                eventMap.put("duration", duration);
                eventMap.put("pageName", event.getFragment().getClass().getSimpleName());
                MonitorManager.getInstance().track("mishop_page_load_duration", eventMap);
                Log.d(TAG, "mishop_page_load_duration");

                for (Map.Entry<String, Object> entry : eventMap.entrySet()) {
                    Log.d(TAG, entry.getKey() + ":" + entry.getValue());
                }
            }

        }
        // Hot start needs a 0-to-1 start and no create since the last handled resume.
        if (isBackToForeground && isHotStart && NeedMonitorManager.getInstance().getNeedMonitorHotStartState()) {
            if (MonitorManager.getInstance() != null) {
                HashMap<String, Object> eventMap = new HashMap<>();
                long duration = (System.nanoTime() - hotLaunchStartTime) / 1000000L;
                eventMap.put("duration", duration);
                eventMap.put("fragmentName", event.getFragment().getClass().getSimpleName());
                MonitorManager.getInstance().track("mishop_hot_start_duration", eventMap);
                Log.d(TAG, "mishop_hot_start_duration");

                for (Map.Entry<String, Object> entry : eventMap.entrySet()) {
                    Log.d(TAG, entry.getKey() + ":" + entry.getValue());
                }
            }
        }
        // Reset after every handled resume, whether or not anything was reported, so each
        // measurement covers only one span from create or start to resume.
        isBackToForeground = false;
        isHotStart = true;
        isPageStart = false;
    }
}
