/* Stand-in for the maker's OneTrack analytics SDK (can't be had): an instance keeps the login and
 * counts what it is given to send; nothing leaves the process. */
package com.xiaomi.onetrack;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class OneTrack {
    public enum Mode { APP, SDK }

    public enum UserIdType { XIAOMI, PHONE_NUMBER, OTHER }

    public enum NetType { NOT_CONNECTED, UNKNOWN, ETHERNET, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G }

    private final Configuration mConfiguration;
    private String mUserId;
    private int mEventCount;

    private OneTrack(Configuration configuration) {
        mConfiguration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(configuration);
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public void login(String userId, UserIdType type, Map<String, Object> properties) {
        mUserId = userId;
    }

    public void logout() {
        mUserId = null;
    }

    /**
     * Here this, adTrack and trackServiceQualityEvent only bump a counter, while the SDK queues
     * each event with its properties for upload.
     */
    public void track(String eventName, Map<String, Object> properties) {
        mEventCount++;
    }

    public static void setAccessNetworkEnable(Context context, boolean enable) {
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
    }

    public void setCommonProperty(Map<String, Object> properties) {
    }

    public void removeCommonProperty(String key) {
    }

    public void adTrack(String eventName, Map<String, Object> properties, List<String> urls) {
        mEventCount++;
    }

    public void trackServiceQualityEvent(ServiceQualityEvent event) {
        mEventCount++;
    }
}
