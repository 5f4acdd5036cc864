/*
 * Process-wide holder of a few startup settings, backed by a private SharedPreferences file.
 * initial creates the single instance once, initializes MMKV and loads the CTA, start-permission
 * and location-time values into fields. Getters read those fields. Synchronized setters update a
 * field and then write it back with apply(). getInstance returns null until initial has run.
 */
package com.xiaomi.youpin.common.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class GlobalSettingManager {
    /**
     * Name of the preferences file. Changing it leaves every stored setting behind in the old
     * file.
     */
    private static final String GLOBAL_SETTING_PREFS = "com.xiaomi.youpin.globaldynamicsetting";
    private SharedPreferences mSp;

    // 用户是否同意了cta
    private boolean mCTAConfirmed;
    /**
     * Kept in memory only: setClipBoard writes nothing to mSp, so the value starts false in every
     * new instance.
     */
    private boolean mClipBoardConfirmed;

    // 启动检查权限
    private boolean mStartPermsNeedShow;

    // 定位权限申请展示时间
    private long mLocationPermShowTime = -1L;

    /**
     * volatile so that the double-checked locking in initial publishes a fully built instance to
     * other threads.
     */
    private static volatile GlobalSettingManager sInstance = null;

    public static void initial(Context context) {
        if (sInstance == null) {
            synchronized (GlobalSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new GlobalSettingManager(context);
                }
            }
        }
    }

    public static GlobalSettingManager getInstance() {
        return sInstance;
    }

    /**
     * apply() writes asynchronously and never reports failure to the caller.
     */
    private void setSettingBoolean(SharedPreferences sp, String key, boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    private GlobalSettingManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        MMKV.initialize(context);
        mSp = context.getSharedPreferences(GLOBAL_SETTING_PREFS, Context.MODE_PRIVATE);
        // Defaults when a key is absent: CTA false, start permissions shown true, location show
        // time 0.
        mCTAConfirmed = mSp.getBoolean(GlobalSettingConst.CTA_CONFIRMED, false);
        mStartPermsNeedShow = mSp.getBoolean(GlobalSettingConst.START_PERMS_NEED_SHOW, true);
        mLocationPermShowTime = mSp.getLong(GlobalSettingConst.LOCATION_PERM_SHOW_TIME, 0L);
    }

    public boolean getCTAConfirmed() {
        return this.mCTAConfirmed;
    }

    public synchronized void setCTA(boolean cTA) {
        this.mCTAConfirmed = cTA;
        setSettingBoolean(mSp, GlobalSettingConst.CTA_CONFIRMED, mCTAConfirmed);
    }

    public boolean getClipBoardConfirmed() {
        return this.mClipBoardConfirmed;
    }

    public synchronized void setClipBoard(boolean cTA) {
        this.mClipBoardConfirmed = cTA;
    }

    public boolean isStartPermsNeedShow() {
        return mStartPermsNeedShow;
    }

    public synchronized void setStartPermsNeedShow(boolean needShow) {
        this.mStartPermsNeedShow = needShow;
        setSettingBoolean(mSp, GlobalSettingConst.START_PERMS_NEED_SHOW, mStartPermsNeedShow);
    }

    public long getLocationPermShowTime() {
        // -1 means not loaded yet. In that case the value is read again from preferences,
        // defaulting to 0.
        if (mLocationPermShowTime == -1L && mSp != null) {
            mLocationPermShowTime = mSp.getLong(GlobalSettingConst.LOCATION_PERM_SHOW_TIME, 0L);
        }
        return mLocationPermShowTime;
    }

    public synchronized void setLocationPermShowTime(long time) {
        this.mLocationPermShowTime = time;
        if (mSp != null) {
            mSp.edit().putLong(GlobalSettingConst.LOCATION_PERM_SHOW_TIME, mLocationPermShowTime).apply();
        }
    }
}
