/*
 * Holds, in static fields, the sidebar provider and the activity stack that SideBarAspect reads;
 * each setter replaces the stored reference.
 */
package com.miui.supportlite.app.sidebar;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 侧边栏管理类
 */
public class SideBarManager {

    /**
     * Null until setProvider is called; the aspect treats null as no sidebar.
     */
    private static SideBarProvider sProvider;
    // Activity 栈，需由外部维护
    private static List<Activity> sActivityList;

    public static void setProvider(SideBarProvider provider) {
        sProvider = provider;
    }

    public static SideBarProvider getProvider() {
        return sProvider;
    }

    /**
     * Stored by reference, so changes the caller makes to the list are seen by the aspect.
     */
    public static void setActivityList(List<Activity> activityList) {
        sActivityList = activityList;
    }

    public static List<Activity> getActivityList() {
        return sActivityList;
    }

    /**
     * 侧边栏提供者
     */
    public interface SideBarProvider {
        boolean isSupportSideBar();
        /**
         * Entries are compared with Activity.getClass().getName() and ActivityInfo.name, so they
         * must be fully qualified class names.
         */
        List<String> getSideBarActivityList();
        View createSideBar(Activity activity);
    }
}
