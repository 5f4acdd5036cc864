/*
 * Tracks whether the app is in store mode, plus the details of the current store, in one lazily
 * created shared instance. setInStoreMode does its switching work only when the mode actually
 * changes. That work refreshes the client id, sets or clears the plugin app mode, posts an
 * AppModeChangeEvent, starts or stops location updates, and records or removes the entry time.
 * checkModeExpired ends the mode once the session length saved by setModeSession has passed since
 * that entry time. The store getters return empty strings whenever the mode is off, which hides
 * the stored details without clearing them.
 */
package com.xiaomi.shop2.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.event.AppModeChangeEvent;
import com.xiaomi.shop2.io.http.RequestConstants;
import com.xiaomi.shop2.plugin.lib.PluginIdManager;

import java.util.HashSet;

public class MiStoreMode {
    private final String TAG = "MiStoreMode";

    public static MiStoreMode instance;

    private boolean isStoreMode = false;
    private String storeName = "";
    private String storeId = "";
    private String storeAddress = "";
    private String storeLat = "";
    private String storeLong = "";
    private String storeChannelId = "";

    private static final String PREF_MODE_SESSION = "pref_mistoremode_session";
    private static final String PREF_MODE_LASTTIME = "pref_mistoremode_lasttime";

    public static MiStoreMode getInstance() {
        // Not synchronized, so two threads making the first call at the same time may each create
        // an instance.
        if (instance == null) {
            instance = new MiStoreMode();
        }
        return instance;
    }

    public synchronized MiStoreMode setInStoreMode(boolean enable) {
        // XOR is true only when enable differs from the current state, so setting the same value
        // again does nothing.
        if (isStoreMode ^ enable) {
            isStoreMode = enable;
            RequestConstants.Values.updateClientId();
            if (isStoreMode) {
                // 设置新的AppMode
                PluginIdManager.setAppMode("mijia");

                EventBusUtil.getEventBusInstance().post(new AppModeChangeEvent(new HashSet<String>() {{

                }}));

                // The location update is posted to a background queue rather than run here, inside
                // the synchronized call.
                AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ShopApp.instance.updateUserLocation();
                    }
                });
                //设置进入的时间
                long lastEnterStoreModeMills = SystemClock.elapsedRealtime();
                PreferenceUtil.setLongPref(ShopApp.instance, PREF_MODE_LASTTIME, lastEnterStoreModeMills);
            } else {
                ShopApp.instance.stopUpdateUserLocation();
                PluginIdManager.setAppMode(null);
                EventBusUtil.getEventBusInstance().post(new AppModeChangeEvent(new HashSet<String>() {{
                }}));

                PreferenceUtil.removePref(ShopApp.instance, PREF_MODE_LASTTIME);
            }
        }
        return instance;
    }

    public void checkModeExpired() {
        if(MiStoreMode.getInstance().isStoreMode()) {
            Log.d(TAG, "session检查");
            // With no saved entry time, the default is the current time, so the elapsed time is 0
            // and the mode does not expire.
            long lastEnterStoreModeMills = PreferenceUtil.getLongPref(ShopApp.instance, PREF_MODE_LASTTIME, SystemClock.elapsedRealtime());
            long currentMills = SystemClock.elapsedRealtime();

            long sessionMin = PreferenceUtil.getLongPref(ShopApp.instance, PREF_MODE_SESSION,-1);
            // A missing or non-positive session means no expiry. Otherwise minutes become
            // milliseconds: a 60-minute session ends 3,600,000 ms after entry.
            if(sessionMin > 0) {
                if(currentMills - lastEnterStoreModeMills >= sessionMin*60*1000) {
                    Log.d(TAG, "session过期");
                    resetMode();
                }
            }
        }
    }

    public void setModeSession(long min) {
        // Zero or a negative value removes the session, which turns expiry off.
        if(min <= 0) {
            PreferenceUtil.removePref(ShopApp.instance, PREF_MODE_SESSION);
            Log.d(TAG, "removeSession:" + min);
        } else {
            // Positive values are clamped to 50..2880 minutes (two days): 30 becomes 50, 5000
            // becomes 2880, and 120 stays 120.
            if(min <= 50) {
                min = 50;
            }
            if(min >= 48 * 60) {
                min = 48 * 60;
            }
            Log.d(TAG, "setSession:" + min);
            PreferenceUtil.setLongPref(ShopApp.instance, PREF_MODE_SESSION, min);
        }
    }

    public void resetMode() {
        setInStoreMode(false);
    }

    public boolean isStoreMode() {
        return isStoreMode;
    }

    /**
     * Setters return the shared instance, so calls can be chained from getInstance().
     */
    protected MiStoreMode self() {
        return instance;
    }

    public MiStoreMode setId(String storeId) {
        this.storeId = storeId;
        return this.self();
    }

    public MiStoreMode setName(String storeName) {
        this.storeName = storeName;
        return this.self();
    }

    public MiStoreMode setAdress(String storeAddress) {
        this.storeAddress = storeAddress;
        return this.self();
    }

    public MiStoreMode setLat(String lat, String lon) {
        this.storeLat = lat;
        this.storeLong = lon;
        return this.self();
    }

    public MiStoreMode setChannelId(String storeChannelId) {
        // Empty ids are ignored; a non-empty id also overwrites the app-wide channel ids.
        if (!TextUtils.isEmpty(storeChannelId)) {
            this.storeChannelId = storeChannelId;
            ShopApp.instance.channelId = storeChannelId;
            ShopApp.instance.channelIdForLandPage = storeChannelId;
        }
        return this.self();
    }

    public boolean hasStoreId() {
        return !TextUtils.isEmpty(getStoreId());
    }

    public String getStoreId() {
        // Returns "" while the mode is off, even if an id was set earlier.
        return isStoreMode ? storeId : "";
    }


    public boolean hasStoreName() {
        return !TextUtils.isEmpty(getStoreName());
    }

    public String getStoreName() {
        return isStoreMode ? storeName : "";
    }

    public boolean hasStoreAddress() {
        return !TextUtils.isEmpty(getStoreAddress());
    }

    public String getStoreAddress() {
        return isStoreMode ? storeAddress : "";
    }

    public boolean hasStorelat() {
        // Unlike the other has-checks, this reads the field directly, so it can be true while
        // getStoreLat returns "".
        return !TextUtils.isEmpty(storeLat);
    }

    public String getStoreLat() {
        return isStoreMode ? storeLat : "";
    }

    public boolean hasStoreLong() {
        // Reads the field directly, so it can be true while getStorelong returns "".
        return !TextUtils.isEmpty(storeLong);
    }

    public String getStorelong() {
        return isStoreMode ? storeLong : "";
    }

    public boolean hasStoreChannelId() {
        return !TextUtils.isEmpty(getStoreChannelId());
    }

    public String getStoreChannelId() {
        return isStoreMode ? storeChannelId : "";
    }
}
