/*
 * Persists the splash show state in a SplashFileStorage kept in a "SPLASH" folder under the app
 * cache directory: the set of shown creative IDs, the shown count and the last show time. Every
 * getter reads the stored value, and each save reads the current value and writes back the updated
 * one. Instance() is package-private, so only classes in this package can reach it.
 */
package com.xiaomi.shop.splash;

import com.xiaomi.shop.splash.helper.SplashFileStorage;
import com.xiaomi.shop2.ShopApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SplashDataStorage {

    private final static String KEY_SPLASH_HAD_SHOWN_IDS = "KEY_SPLASH_HAD_SHOWN_IDS";
    private final static String KEY_SPLASH_HAD_SHOWN_COUNT = "KEY_SPLASH_HAD_SHOWN_COUNT";
    private final static String KEY_SPLASH_SHOW_TME = "KEY_SPLASH_SHOW_TME";

    private final SplashFileStorage mmkv;

    /**
     * Runs on the first Instance() call and needs ShopApp.instance to be set by then.
     */
    private SplashDataStorage() {
        String dir = ShopApp.instance.getCacheDir().getAbsolutePath() + File.separator + "SPLASH";
        mmkv = new SplashFileStorage(dir);
    }

    static SplashDataStorage Instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The stored set is a Set, so saving the same ID twice keeps one copy. If no set is stored
     * yet, a new one is started.
     */
    public void saveHadShownID(String id) {
        Set<String> ids = mmkv.decodeStringSet(KEY_SPLASH_HAD_SHOWN_IDS);
        if (ids == null) {
            ids = new HashSet<>();
        }
        ids.add(id);
        mmkv.encode(KEY_SPLASH_HAD_SHOWN_IDS, ids);
    }

    /**
     * Copies into a fresh list on each call and returns an empty list, never null, when nothing is
     * stored.
     */
    public ArrayList<String> getHadShownIDs() {
        ArrayList<String> result = new ArrayList<>();
        Set<String> ids = mmkv.decodeStringSet(KEY_SPLASH_HAD_SHOWN_IDS);
        if (ids != null) {
            result.addAll(ids);
        }
        return result;
    }

    public void increaseHadShownCount() {
        // A missing key reads as 0, so the first call stores 1.
        long count = mmkv.decodeLong(KEY_SPLASH_HAD_SHOWN_COUNT, 0);
        mmkv.encode(KEY_SPLASH_HAD_SHOWN_COUNT, count + 1);
    }

    public long getHadShownCount() {
        return mmkv.decodeLong(KEY_SPLASH_HAD_SHOWN_COUNT, 0);
    }

    public void saveShowTime() {
        mmkv.encode(KEY_SPLASH_SHOW_TME, System.currentTimeMillis());
    }

    /**
     * Returns 0 when no show time has been saved yet.
     */
    public long getLastShowTime() {
        return mmkv.decodeLong(KEY_SPLASH_SHOW_TME, 0);
    }


    /**
     * Wipes every key in this storage: the count reads as 0, the ID list comes back empty and the
     * show time reads as 0.
     */
    public void clear() {
        mmkv.clear();
    }

    private static class InstanceHolder {
        private static final SplashDataStorage INSTANCE = new SplashDataStorage();
    }
}
