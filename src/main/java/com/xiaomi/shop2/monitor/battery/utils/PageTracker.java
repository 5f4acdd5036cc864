/*
 * Keeps a short static history of visited page names. The Activity overload strips the two plugin
 * package prefixes from the page's class name, then hands it to the String overload. That overload
 * appends the name unless it equals the latest entry. printRecords joins the history with " -> ",
 * and getCurrentPageString returns the latest entry or "". The String overload is synchronized on
 * the class.
 */
package com.xiaomi.shop2.monitor.battery.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop2.plugin.BasePluginActivity;

import java.util.LinkedList;
import java.util.List;

public class PageTracker {
    public static String SHOP_PACKAGE_PREFIX = "com.xiaomi.shop.plugin.";
    public static String SHOP2_PACKAGE_PREFIX = "com.xiaomi.shop2.plugin.";
    private static List<String> mPageRecord = new LinkedList<>();
    /**
     * Returns false and changes nothing when the page equals the latest entry. Only back-to-back
     * duplicates collapse: A, B, A still records three entries.
     */
    public synchronized static boolean record(String page) {
        // 相同页面不重复记录
        if (mPageRecord.size() > 0 && mPageRecord.get(mPageRecord.size() - 1).equals(page)) return false;

        // 超过5条时移除最早的一条
        if (mPageRecord.size() > 5) mPageRecord.remove(0);

        mPageRecord.add(page);
        return true;
    }

    public static String printRecords() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < mPageRecord.size(); i++) {
            if (i != 0) result.append(" -> ");
            result.append(mPageRecord.get(i));
        }
        return result.toString();
    }

    /**
     * 记录当前的Activity信息
     */
    public static boolean record(Activity activity) {
        String pageString = getPageString(activity);
        // 先移除插件包名前缀
        if (pageString.contains(SHOP_PACKAGE_PREFIX)) {
            pageString = pageString.replace(SHOP_PACKAGE_PREFIX, "");
        }
        if (pageString.contains(SHOP2_PACKAGE_PREFIX)) {
            pageString = pageString.replace(SHOP2_PACKAGE_PREFIX, "");
        }
        return record(pageString);
    }

    /**
     * 获取当前页面
     */
    public static String getCurrentPageString() {
        if (mPageRecord.size() > 0) {
            return mPageRecord.get(mPageRecord.size() - 1);
        }
        return "";
    }

    /**
     * A null activity yields "", which the caller then records as a page name. For a
     * BasePluginActivity, the hosted fragment's class names the page, and the activity's own class
     * is used when there is no fragment.
     */
    public static String getPageString(Activity activity) {
        if (activity == null) return "";
        if (!(activity instanceof BasePluginActivity)) {
            return activity.getClass().getName();
        } else {
            Fragment fragment = ((BasePluginActivity) activity).getFragment();
            if (fragment == null) return activity.getClass().getName();
            return fragment.getClass().getName();
        }
    }
}
