/*
 * Follows activity lifecycle events for the analysis layer. On create, an activity annotated to
 * analyse its fragments gets the shared fragment callback registered on its support fragment
 * manager. On resume it sets the page info's isback to 1 for a seen activity or 2 for a new one,
 * shifts current to last, and, for annotated activities not tracked by fragment, records the page
 * name. On destroy it purges the activity from the seen list, unregisters the fragment callback
 * where one was registered, and logs timing.
 */
package com.xiaomi.youpin.youpin_common.analysis.lifecallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.analysis.cache.AnalysisPageInfo;
import com.xiaomi.youpin.youpin_common.analysis.definition.AnalysisActivity;
import com.xiaomi.youpin.youpin_common.analysis.event.EventInfo;

import java.util.ArrayList;

public class AnalysisLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Appended on every resume, so one activity can appear several times; destroy removes all
     * copies.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Every page name recorded on resume, in order, duplicates included; nothing here removes
     * entries.
     */
    private final ArrayList<String> resumedPageNames = new ArrayList<>();
    private Activity currentActivity;
    private Activity lastActivity;
    private final AnalysisPageInfo currentPageInfo = new AnalysisPageInfo();
    /**
     * A single instance shared by all fragment-tracking activities, so its seen list and current
     * fragment span them all.
     */
    private final AnalysisFragmentLifecycleCallback analysisFragmentLifecycleCallback = new AnalysisFragmentLifecycleCallback();

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        long startTime = System.nanoTime();
        AnalysisActivity analysisActivity = activity.getClass().getAnnotation(AnalysisActivity.class);

        if (analysisActivity!=null&&analysisActivity.analysisFragments()&&activity instanceof FragmentActivity){
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            // Passing false limits the callback to fragments this manager holds directly, not
            // their child fragments.
            fragmentManager.registerFragmentLifecycleCallbacks(analysisFragmentLifecycleCallback,false);
        }


        long endTime = System.nanoTime();
        LogUtils.d("YouPinAnalysis","onActivityCreated==>time:" + (endTime - startTime) + " ns");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        long startTime = System.nanoTime();

        // Example: activity A resumed, B opened, then back to A gives A isback 1; a newly launched
        // activity gets 2.
        if (activities.contains(activity)) {
            currentPageInfo.setIsback(1);
        } else {
            currentPageInfo.setIsback(2);
        }

        // Added without a contains check, so each resume adds another entry.
        activities.add(activity);
        // Must precede the assignment below so lastActivity gets the activity resumed before this
        // one.
        lastActivity = currentActivity;
        currentActivity = activity;
        AnalysisActivity analysisActivity = activity.getClass().getAnnotation(AnalysisActivity.class);
        String pageName = null;

        if (analysisActivity != null) {
            // 页面由 fragment 统计时，activity 自身不记录
            if (analysisActivity.analysisFragments() && activity instanceof FragmentActivity) {
                // Returns before the timing log, so fragment-tracked activities log nothing here;
                // their fragments report instead.
                return;
            }

            // Only annotated activities reach this; unannotated ones log with a null page name.
            pageName = analysisActivity.pageName();
            currentPageInfo.setPage(pageName);
            resumedPageNames.add(pageName);
        }


        long endTime = System.nanoTime();
        LogUtils.d("YouPinAnalysis","onActivityResumed==>time:" + (endTime - startTime) + " ns"+"--isBack:"+currentPageInfo.getIsback()+ "--current:"+currentActivity + "--last:" + lastActivity +"--pageName:"+pageName);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        long startTime = System.nanoTime();
        // ArrayList.remove takes out only the first matching entry, so repeat until none remain.
        while (activities.remove(activity)) {
        }
        AnalysisActivity analysisActivity = activity.getClass().getAnnotation(AnalysisActivity.class);
        boolean reportViewEnd = true;

        // Same test as in onActivityCreated, so the callback is unregistered only where it was
        // registered.
        if (analysisActivity != null && analysisActivity.analysisFragments() && activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            fragmentManager.unregisterFragmentLifecycleCallbacks(analysisFragmentLifecycleCallback);
            reportViewEnd = false;
        }

        if (reportViewEnd) {
            new EventInfo().setType("VIEWEND");
        }

        long endTime = System.nanoTime();
        LogUtils.d("YouPinAnalysis","onActivityDestroyed==>time:" + (endTime - startTime) + " ns");
    }
}
