/*
 * Keeps static lists of weakly held activities, sorted by page URL, and finishes the oldest ones
 * so only a bounded number stay open. addPageRecord puts each page into detail, content/article or
 * other, each kind with its own cap, and also appends it to the overall list. The removal methods
 * drop a reference from every list together. All list changes happen under one static lock, and an
 * emptied overall list leads to a System.gc request.
 */
package com.xiaomi.youpin.component.router;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class RnPageManager {
    
    public static final String TAG = RnPageManager.class.getSimpleName();
    
    /**
     * Compared, ignoring case, with the parsed short path of the URL rather than with the URL
     * itself.
     */
    private static final String DETAIL = "detail";
    
    private static final Object LOCK = new Object();
    
    /**
     * 只保留6个rn页面
     */
    private static final int RN_PAGE_COUNT = 6;
    
    /**
     * 详情页只保留2个, 可根据情况调整
     */
    private static final int DETAIL_PAGE_COUNT = 2;
    
    /**
     * Every recorded page in insertion order, oldest first; detail and article pages appear here
     * as well as in their own list.
     */
    private static final List<WeakReference<Activity>> RN_PAGES = new LinkedList<>();
    
    private static final List<WeakReference<Activity>> RN_DETAIL_PAGES = new LinkedList<>();
    
    private static final List<WeakReference<Activity>> RN_CONTENT_ACTICLE_PAGES = new LinkedList<>();
    
    private static final String CONTENT_ACTICLE = "content/article";
    
    private static final int PAGE_COUNT_CONTENT_ACTICLE = 2;
    
    public static int getRnPageCount() {
        return RN_PAGES.size();
    }
    
    /**
     * Removal matches by identity, since WeakReference keeps Object equality, so callers must pass
     * the same instance they added.
     */
    public static void removePageRecord(WeakReference<Activity> weakReference) {
        synchronized (LOCK) {
            RN_DETAIL_PAGES.remove(weakReference);
            RN_CONTENT_ACTICLE_PAGES.remove(weakReference);
            RN_PAGES.remove(weakReference);
            LogUtils.d(TAG, "size detail:" + RN_DETAIL_PAGES.size() + " article:" + RN_CONTENT_ACTICLE_PAGES + " rn:" + RN_PAGES.size());
            // System.gc is only a request to the VM, and it is made only once no page record is
            // left.
            if (RN_PAGES.size() <= 0) {
                System.gc();
            }
        }
    }
    
    public static void addPageRecord(WeakReference<Activity> weakReference, String url) {
        synchronized (LOCK) {
            String path = UrlConstants.parseShortPath(url);
            // For example, with two detail pages recorded, a third one first removes the oldest
            // detail record from both lists and finishes it, then is added.
            if (DETAIL.equalsIgnoreCase(path)) {
                if (RN_DETAIL_PAGES.size() >= DETAIL_PAGE_COUNT) {
                    WeakReference<Activity> firstPage = RN_DETAIL_PAGES.remove(0);
                    RN_PAGES.remove(firstPage);
                    Activity firstActivity = firstPage.get();
                    // The referent may already be collected or destroyed; only a live activity is
                    // finished.
                    if (null != firstActivity && !firstActivity.isDestroyed()) {
                        firstActivity.finish();
                    }
                }
                RN_DETAIL_PAGES.add(weakReference);
            } else if (url.contains(CONTENT_ACTICLE)) {
                // Article pages match on the raw URL containing content/article, and a detail path
                // wins if both apply.
                if (RN_CONTENT_ACTICLE_PAGES.size() >= PAGE_COUNT_CONTENT_ACTICLE) {
                    WeakReference<Activity> firstPage = RN_CONTENT_ACTICLE_PAGES.remove(0);
                    RN_PAGES.remove(firstPage);
                    Activity firstActivity = firstPage.get();
                    if (null != firstActivity && !firstActivity.isDestroyed()) {
                        firstActivity.finish();
                    }
                }
                RN_CONTENT_ACTICLE_PAGES.add(weakReference);
            } else {
                // Only pages of neither special kind are checked against the overall cap of 6. The
                // evicted head may be a detail or article page, and it is removed from the overall
                // list alone.
                if (RN_PAGES.size() >= RN_PAGE_COUNT) {
                    WeakReference<Activity> firstPage = RN_PAGES.remove(0);
                    Activity firstActivity = firstPage.get();
                    if (null != firstActivity && !firstActivity.isDestroyed()) {
                        firstActivity.finish();
                        // Glide's memory cache is cleared only when an evicted page was still live
                        // and got finished here.
                        Glide.get(BaseCommonHelper.getAppContext()).clearMemory();
                    }
                }
            }
            // Every page ends up at the tail of the overall list; for example, with 6 recorded, a
            // seventh plain page evicts the head and the count stays at 6.
            RN_PAGES.add(weakReference);
            LogUtils.d(TAG, "size detail:" + RN_DETAIL_PAGES.size() + " article:" + RN_CONTENT_ACTICLE_PAGES + " rn:" + RN_PAGES.size() + "\n path :  " + path + "\n url :  " + url);
        }
    }
    
    /**
     * Finishes every live activity in all three lists, empties them, then requests a collection;
     * records are dropped even when their activity is already gone.
     */
    public static void cleanRnPages() {
        synchronized (LOCK) {
            for (WeakReference<Activity> weakReference : RN_PAGES) {
                Activity firstActivity = weakReference.get();
                if (null != firstActivity && !firstActivity.isDestroyed()) {
                    firstActivity.finish();
                }
            }
            RN_PAGES.clear();
            
            for (WeakReference<Activity> weakReference : RN_DETAIL_PAGES) {
                Activity firstActivity = weakReference.get();
                if (null != firstActivity && !firstActivity.isDestroyed()) {
                    firstActivity.finish();
                }
            }
            RN_DETAIL_PAGES.clear();
            
            for (WeakReference<Activity> weakReference : RN_CONTENT_ACTICLE_PAGES) {
                Activity firstActivity = weakReference.get();
                if (null != firstActivity && !firstActivity.isDestroyed()) {
                    firstActivity.finish();
                }
            }
            RN_CONTENT_ACTICLE_PAGES.clear();
            
            System.gc();
            LogUtils.d(TAG, "size detail:" + RN_DETAIL_PAGES.size() + " article:" + RN_CONTENT_ACTICLE_PAGES + " rn:" + RN_PAGES.size());
        }
    }
    
    /**
     * Pops up to count records from the tail of the overall list, newest first, removing each from
     * the kind lists and finishing it if live. For example, count 3 with 2 recorded removes both,
     * then requests a collection and returns before logging.
     */
    public static void removePageRecord(int count) {
        // A zero or negative count returns without taking the lock.
        if (count <= 0) {
            return;
        }
        synchronized (LOCK) {
            for (int i = 0; i < count; i++) {
                if (RN_PAGES.size() <= 0) {
                    System.gc();
                    return;
                }
                WeakReference<Activity> activityWeakReference = RN_PAGES.remove(RN_PAGES.size() - 1);
                RN_DETAIL_PAGES.remove(activityWeakReference);
                RN_CONTENT_ACTICLE_PAGES.remove(activityWeakReference);
                
                Activity firstActivity = activityWeakReference.get();
                if (null != firstActivity && !firstActivity.isDestroyed()) {
                    firstActivity.finish();
                }
            }
            LogUtils.d(TAG, "removePageRecord count: " + count + " size detail:" + RN_DETAIL_PAGES.size() + " article:" + RN_CONTENT_ACTICLE_PAGES + " rn:" + RN_PAGES.size());
            if (RN_PAGES.size() <= 0) {
                System.gc();
            }
        }
    }
    
    
}
