// Stand-in for the account SDK's hashed device id (com.xiaomi.accountsdk, not served): the
// SHA-1 of the device's ANDROID_ID, hex; null when there is none.
package com.xiaomi.accountsdk.hasheddeviceidlib;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class HashedDeviceIdUtil {
    private final Context context;

    public HashedDeviceIdUtil(Context context) {
        this.context = context;
    }

    public String getHashedDeviceIdNoThrow() {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(androidId.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static class GlobalConfig {
        private static final GlobalConfig sInstance = new GlobalConfig();

        public static GlobalConfig getInstance() {
            return sInstance;
        }

        public void setupPolicy(Context context) {
        }
    }
}
