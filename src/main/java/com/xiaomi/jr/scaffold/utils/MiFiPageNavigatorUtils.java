/*
 * Moves back to the newest page that carries a given tag by finishing every activity above it.
 * Pages come from the activity manager's list and are scanned from the end, so higher indices
 * count as newer. Only activities that implement the page-delegate interface and return a non-null
 * navigator can match.
 */
package com.xiaomi.jr.scaffold.utils;

import android.app.Activity;

import com.xiaomi.jr.base.IPageDelegate;
import com.xiaomi.jr.base.navigator.IPageNavigator;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.scaffold.MiFiActivityManager;

import java.util.List;

/**
 * 页面导航工具类
 */

public class MiFiPageNavigatorUtils {

    /**
     * 回退到指定页面
     * 如果要定位的标签对应多个页面，将回退到最后一个
     * 如果没有找到对应的页面，不进行回退
     *
     * @param tag 目标页面标签
     * @return 是否回退成功
     */
    public static boolean backToTagPage(String tag) {
        // Finishing activities happens here, so the call is first guarded to the main thread.
        Utils.ensureOnMainThread();

        List<Activity> activities = MiFiActivityManager.get().getActivities();
        if (activities == null) {
            return false;
        }

        int destPageIndex = -1;
        // 找到最后一个带有 tag 标签的页面
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!(activity instanceof IPageDelegate)) {
                continue;
            }
            IPageNavigator navigator = ((IPageDelegate) activity).getPageNavigator();
            // The tag must be non-null, or equals throws on the first delegate that has a
            // navigator.
            if (navigator != null && tag.equals(navigator.getPageTag())) {
                destPageIndex = i;
                break;
            }
        }

        // 没有找到指定页面
        if (destPageIndex < 0) {
            return false;
        }

        // Example: with five activities and a match at index 2, indices 4 and 3 are finished and
        // the target page stays open.
        for (int i = activities.size() - 1; i > destPageIndex; i--) {
            Activity activity = activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        return true;
    }
}
