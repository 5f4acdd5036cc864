/*
 * Answers whether an activity, or the activity an intent would launch, is listed by the current
 * SideBarManager provider as one that carries a side bar; with no provider both answers are false.
 */
package com.miui.supportlite.app.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.xiaomi.jr.common.utils.DensityUtils;

import java.util.List;

public class SideBarUtil {
    public static boolean shouldShowSideBar(Activity activity) {
        SideBarManager.SideBarProvider provider = SideBarManager.getProvider();
        if (provider == null) {
            return false;
        }
        // All three must hold: provider support, the activity's fully qualified class name in the
        // provider's list, and a wide window.
        return SideBarManager.getProvider().isSupportSideBar()
                && SideBarManager.getProvider().getSideBarActivityList().contains(activity.getClass().getName())
                && isWideView(activity);
    }

    /**
     * @param context 要启动活动 intent 的上下文。
     * @param intent  要启动的活动的意图。
     * @return 如果目标活动具有 SideBar，则为 true；否则为 false。
     */
    public static boolean isTargetActivityHasSideBar(Context context, Intent intent) {
        if (SideBarManager.getProvider() == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // A match on any resolved activity gives true; an empty result gives false.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (SideBarManager.getProvider().getSideBarActivityList().contains(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWideView(Activity activity) {
        // Before the decor view is laid out its width is 0, so this is false.
        return DensityUtils.px2dp(activity, activity.getWindow().getDecorView().getWidth()) >= 600;
    }
}
