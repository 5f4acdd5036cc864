/*
 * Process-wide holder of the latest per-plugin badge state. The single instance registers itself
 * on the default EventBus when first built, and each counter answer event replaces the whole
 * content of both maps, which callers read live through the getters.
 */
package com.xiaomi.shop2.fragment;

import com.xiaomi.shop2.event.Event;
import com.xiaomi.shop2.model.PluginCounter;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest user/counter badges by plugin id (unread points and tip texts) for the service
 * entries. It takes each counter event before the pages that redraw on it (higher priority).
 */
public class ShopCounterPresenter {
    private static ShopCounterPresenter sInstance;

    private final ConcurrentHashMap<String, Integer> mUnreadCountMap = new ConcurrentHashMap<String, Integer>();
    private final ConcurrentHashMap<String, String> mTipMap = new ConcurrentHashMap<String, String>();

    /**
     * Built lazily under the class lock, so concurrent first calls still make one instance and one
     * bus registration.
     */
    public static synchronized ShopCounterPresenter getInstance() {
        if (sInstance == null) {
            sInstance = new ShopCounterPresenter();
        }
        return sInstance;
    }

    private ShopCounterPresenter() {
        EventBus.getDefault().register(this, 1);
    }

    public ConcurrentHashMap<String, Integer> getUnreadCountMap() {
        return mUnreadCountMap;
    }

    public ConcurrentHashMap<String, String> getTipMap() {
        return mTipMap;
    }

    /**
     * Both maps are emptied first, so a plugin missing from the newest answer loses its badge; a
     * null payload or a null list leaves them both empty.
     */
    public void onEvent(Event.ShopCounterResponEvent event) {
        mUnreadCountMap.clear();
        mTipMap.clear();
        if (event.mData == null || event.mData.mCountPluginInfo == null) {
            return;
        }
        for (PluginCounter counter : event.mData.mCountPluginInfo) {
            if (counter == null || counter.mPluginId == null) {
                continue;
            }
            // A flag, not a count: 1 when the point should show, 0 otherwise.
            mUnreadCountMap.put(counter.mPluginId, counter.mShowPoint ? 1 : 0);
            if (counter.mPluginTip != null) {
                mTipMap.put(counter.mPluginId, counter.mPluginTip);
            }
        }
    }
}
