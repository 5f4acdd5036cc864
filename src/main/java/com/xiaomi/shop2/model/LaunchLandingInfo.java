/*
 * Serializable record of a launch mode, landing info and a creation time stored as a millisecond
 * string. isExceedInternal tells whether that time lies more than a given number of seconds in the
 * past.
 */
package com.xiaomi.shop2.model;

import android.text.TextUtils;

import java.io.Serializable;

public class LaunchLandingInfo implements Serializable {

    /**
     * Value 90; isExceedInternal treats its interval argument as seconds.
     */
    public static final long DEFAULT_INTERNAL = 90l;

    public String launchMode;
    public String landingInfo;
    public String timeStamp;

    public LaunchLandingInfo() {
    }

    public LaunchLandingInfo(String launchMode, String landingInfo) {
        this.launchMode = launchMode;
        this.landingInfo = landingInfo;
        this.timeStamp = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Copies the three field references into a new object; null input returns null.
     */
    public static LaunchLandingInfo copy(LaunchLandingInfo info) {
        if (info != null) {
            LaunchLandingInfo launchLandingInfo = new LaunchLandingInfo();
            launchLandingInfo.launchMode = info.launchMode;
            launchLandingInfo.landingInfo = info.landingInfo;
            launchLandingInfo.timeStamp = info.timeStamp;
            return launchLandingInfo;
        }
        return null;
    }

    /**
     * Example: stamp 5000 ms old, internal 90 gives 5000 <= 90000, so false. A null info, empty
     * stamp, internal <= 0 or unparsable stamp returns true.
     */
    public static boolean isExceedInternal(LaunchLandingInfo info, long internal) {
        if (info == null || TextUtils.isEmpty(info.timeStamp) || internal <= 0) {
            return true;
        }
        try {
            long time = Long.parseLong(info.timeStamp);
            if (System.currentTimeMillis() - time <= internal * 1000L) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    @Override
    public String toString() {
        return "LaunchLandingInfo{" + "launchMode='" + launchMode + '\'' + ", landingInfo='" +
                landingInfo + '\'' + ", timeStamp='" + timeStamp + '\'' + '}';
    }
}
