/*
 * Turns activity lifecycle callbacks into foreground, background and page-change signals for one
 * ActiveListener. Each activity start reports foreground, and also a page change when the top page
 * name differs from the last one reported. Each stop uses reflection on ActivityThread to check
 * whether any activity record is still unpaused, and reports background when none is. Page names
 * come from ActivityStackManager's top activity, preferring the fragment hosted in a
 * BasePluginActivity. With no listener set, starts and stops are ignored.
 */
package com.xiaomi.shop2.monitor.fps;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xiaomi.shop2.activity.ActivityStackManager;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.plugin.BasePluginActivity;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LifecycleController implements Application.ActivityLifecycleCallbacks {

    public interface ActiveListener {
        void onForeGroundListener();

        void onBackGroundListener();

        void onPageChanged(String pageName);
    }

    /**
     * Last page name reported; starts at "". A missing top activity also yields "", which matches
     * this value, so no change is reported.
     */
    String lastPageString = "";
    public ActiveListener mActiveListener;

    public LifecycleController() {
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (mActiveListener != null) {
            // Fires on every activity start, including moves between the app's own activities.
            // FrameTracer's listener skips it while already running.
            mActiveListener.onForeGroundListener();
            String currentPageString = getPageString();
            if (!currentPageString.equals(lastPageString)) {
                mActiveListener.onPageChanged(currentPageString);
                lastPageString = currentPageString;
            }
        }

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (mActiveListener != null) {
            // Null means either no unpaused record was found or the reflection failed; both count
            // as background. If the next activity is already resumed when this one stops, the scan
            // finds it and nothing is reported.
            if (getTopActivityName() == null) {
                Log.d("cznfps", "onActivityStopped: ");
                mActiveListener.onBackGroundListener();
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }


    /**
     * 获取当前处于栈顶的activity
     */
    public static String getTopActivityName() {
        // Reads ActivityThread's private mActivities map by reflection and returns the class name
        // of the first record whose paused field is false. The elapsed time is logged in finally
        // on every path.
        long start = System.currentTimeMillis();
        try {
            String currentActivityName;
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = PrivacyUtil.invoke(activityThreadClass.getMethod("currentActivityThread"), null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities;
            // The map is a HashMap before KitKat and an ArrayMap from KitKat on; both are read
            // only through the Map interface.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activities = (HashMap<Object, Object>) activitiesField.get(activityThread);
            } else {
                activities = (ArrayMap<Object, Object>) activitiesField.get(activityThread);
            }
            if (activities.size() < 1) {
                return null;
            }
            // When several records are unpaused, the map's iteration order decides which one is
            // named.
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    currentActivityName = activity.getClass().getName();
                    return currentActivityName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long end = System.currentTimeMillis();
            long dur = end - start;
            Log.d("TAG", "getTopActivityName: " + dur);
        }
        return null;
    }

    /**
     * 获取当前页面
     */
    public static String getPageString() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) return "";
        if (!(activity instanceof BasePluginActivity)) {
            return activity.getClass().getName();
        } else {
            Fragment fragment = ((BasePluginActivity) activity).getFragment();
            if (fragment == null) return activity.getClass().getName();
            // Both branches return the fragment's class name, so any fragment type names the page.
            if (fragment instanceof BasePluginFragment) {
                return fragment.getClass().getName();
            } else {
                return fragment.getClass().getName();
            }
        }
    }

    public void setActiveListener(ActiveListener activeListener) {
        mActiveListener = activeListener;
    }

}
