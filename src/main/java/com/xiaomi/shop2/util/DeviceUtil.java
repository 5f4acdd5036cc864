/*
 * Keeps one shared record of the device's form and identifiers. init reads the configuration once
 * to fix the pad and hinge flags, computes the in-fold flag and Base64-encodes Device.OAID. Later,
 * callers refresh the in-fold and split-screen flags by passing new configurations, and they set
 * the embedding flags directly. inLargeScreen and getDisplayRefreshRate read live values instead,
 * and fall back to ShopApp.instance when init has not run.
 */
package com.xiaomi.shop2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.shop2.ShopApp;

import java.io.FileInputStream;

/**
 * 设备形态（平板、折叠屏、分屏）与设备标识。
 */
public class DeviceUtil {
    private static final DeviceUtil sInstance = new DeviceUtil();
    private static final String PREF_DTOKEN = "pref_device_dtoken";

    /**
     * Stays empty until init finds a non-empty Device.OAID; it is public, so it can also be read
     * directly.
     */
    public String oaidEncode = "";
    private Context mContext;
    private boolean mIsPad;
    private boolean mIsFold;
    private boolean mIsInFold;
    private boolean mIsEmbedeActivity;
    private boolean mEmbedeActivitySwitch;
    private boolean mIsEmbede;
    private boolean mIsSplitScreen;

    public static DeviceUtil getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Keeping the application context rather than the passed one stops this static instance
        // from holding an activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Configuration c = mContext.getResources().getConfiguration();
        // The size bits LARGE or XLARGE count as pad; the value is fixed at init, unlike
        // inLargeScreen, which rereads the configuration.
        mIsPad = (c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // A device counts as hinged when it reports a hinge angle sensor.
        mIsFold = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
        computeIsInFold(c);
        if (!TextUtils.isEmpty(Device.OAID)) {
            // NO_WRAP keeps the encoded result on one line with no trailing newline.
            oaidEncode = Base64.encodeToString(Device.OAID.getBytes(), Base64.NO_WRAP);
        }
    }

    /**
     * Name of the process with the given pid, or null if it can't be read.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // This is the fallback when the activity manager has no entry: /proc/<pid>/cmdline holds
        // NUL-separated arguments, so up to 256 bytes are read and cut at the first NUL. An empty
        // read or any error gives null.
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            while (len < n && buf[len] != 0) len++;
            return len > 0 ? new String(buf, 0, len) : null;
        } catch (Exception e) {
            return null;
        } finally {
            FileUtil.closeQuietly(in);
        }
    }

    /**
     * Device token sent as app_others; kept per install.
     */
    public static String getDToken() {
        if (ShopApp.instance == null) {
            return "";
        }
        String t = PreferenceUtil.getStringPref(ShopApp.instance, PREF_DTOKEN, "");
        // The token is created once when the pref is empty and then saved, so later calls return
        // the same value until the pref is removed.
        if (TextUtils.isEmpty(t)) {
            t = Coder.getRandomString(32);
            PreferenceUtil.setStringPref(ShopApp.instance, PREF_DTOKEN, t);
        }
        return t;
    }

    /**
     * Device session id sent as phone_name: the hashed install id.
     */
    public static String getDSid() {
        return Device.UUID;
    }

    public String getUniqueId() {
        return Device.UUID;
    }

    public String getDevice() {
        return Device.DEVICE;
    }

    public String getOAIDEncode() {
        return oaidEncode;
    }

    public boolean isPad() {
        return mIsPad;
    }

    public boolean isFold() {
        return mIsFold;
    }

    public boolean isPadOrFold() {
        return mIsPad || mIsFold;
    }

    public boolean getIsInFold() {
        return mIsInFold;
    }

    public void computeIsInFold(Configuration configuration) {
        // Example: a hinged device with smallestScreenWidthDp 400 gives true and one with 673
        // gives false; a device without a hinge is always false.
        mIsInFold = mIsFold && configuration != null && configuration.smallestScreenWidthDp < 600;
    }

    public boolean inLargeScreen() {
        Context c = mContext != null ? mContext : ShopApp.instance;
        return c != null && c.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * "pad", "fold" or "phone", for the screen-Type header.
     */
    public String getScreenType() {
        // A device that is both pad and hinged reports "pad".
        return mIsPad ? "pad" : (mIsFold ? "fold" : "phone");
    }

    public boolean getIsEmbeActivity() {
        return mIsEmbedeActivity;
    }

    public void setActivityEmbeded(boolean embeded) {
        mIsEmbedeActivity = embeded;
    }

    public boolean getEmbedeActivitySwitch() {
        return mEmbedeActivitySwitch;
    }

    public void setEmbedeActivitySwitch(boolean on) {
        mEmbedeActivitySwitch = on;
    }

    public void setIsEmbede(boolean embede) {
        mIsEmbede = embede;
    }

    public boolean getIsSplitScreen() {
        return mIsSplitScreen;
    }

    public boolean isSplitScreenAccordingConfig(Configuration configuration) {
        // Needs setIsEmbede first. It uses the current width, so an embedded window 720dp wide
        // gives true and one 480dp wide gives false. The result is stored for getIsSplitScreen.
        mIsSplitScreen = mIsEmbede && configuration != null && configuration.screenWidthDp >= 600;
        return mIsSplitScreen;
    }

    @SuppressWarnings("deprecation")
    public float getDisplayRefreshRate() {
        Context c = mContext != null ? mContext : ShopApp.instance;
        WindowManager wm = c == null ? null : (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm == null ? null : wm.getDefaultDisplay();
        // Returns 60 when no context, window manager or display is available.
        return d == null ? 60f : d.getRefreshRate();
    }
}
