package com.xiaomi.jr.pagereload.pagereload;

import android.text.TextUtils;

import com.xiaomi.jr.common.utils.Algorithms;
import com.xiaomi.jr.common.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Utils class for Page reload
 */

public class PageReloadUtils {

    /**
     * Registration order. The newest page is last, and the walk in setReloadForTask starts there.
     */
    private static List<WeakReference<IPageReloader>> sPageReloaderReferences = new ArrayList<>();

    /**
     * Add a pageReloader to reload group
     *
     * @param pageReloader PageReloader to add
     */
    public static void addPageReloader(IPageReloader pageReloader) {
        Algorithms.addWeakReference(sPageReloaderReferences, pageReloader);
    }

    /**
     * Remove a pageReloader from reload group
     *
     * @param pageReloader PageReloader to remove
     */
    public static void removePageReloader(IPageReloader pageReloader) {
        Algorithms.removeWeakReference(sPageReloaderReferences, pageReloader);
    }

    /**
     * Set the reload on resume type of pages, from the newest back to the page with the given tag
     *
     * @param pageReloader PageReloader that asks for the reload, it reloads delayed
     * @param reload       If need reload on resume, set to false if no need
     * @param pageTag      Tag of the page where to stop
     * @param taskId       TaskId of pages to set, -1 for all tasks
     */
    public static void setReloadForTask(IPageReloader pageReloader, boolean reload, String pageTag, int taskId) {
        Utils.ensureOnMainThread();
        // Walks from the newest page back toward older ones.
        for (int i = sPageReloaderReferences.size() - 1; i >= 0; i--) {
            IPageReloader reloader = sPageReloaderReferences.get(i).get();
            if (reloader == null) {
                continue;
            }
            // With -1 every task matches. Pages of other tasks are skipped but do not end the
            // walk.
            if (taskId != -1 && taskId != reloader.getPageTaskId()) {
                continue;
            }

            IPageReloader.ReloadOnResumeType type = IPageReloader.ReloadOnResumeType.NOT_RELOAD;
            if (reload) {
                // The requesting page gets a delayed reload, so its own next resume does not
                // reload it until setReloadOnResume is called.
                if (reloader == pageReloader) {
                    type = IPageReloader.ReloadOnResumeType.DELAY_RELOAD;
                } else {
                    type = IPageReloader.ReloadOnResumeType.RELOAD;
                }
            }
            reloader.setReloadOnResumeType(type);

            String reloaderPageTag = reloader.getPageTag();
            // The tagged page is updated before the walk stops, so it is included. An empty tag
            // never stops the walk, and neither does a null pageTag, because equals(null) is
            // false.
            if (!TextUtils.isEmpty(reloaderPageTag) && reloaderPageTag.equals(pageTag)) {
                break;
            }
        }
    }
}
