/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the device id the
 * account server is told, hashed. Here it is a hash of ANDROID_ID (MD5). */
package com.xiaomi.accountsdk.hasheddeviceidlib;

import android.content.Context;
import android.provider.Settings;

import com.xiaomi.accountsdk.utils.Coder;

public class HashedDeviceIdUtil {
    private final Context mContext;

    public HashedDeviceIdUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getHashedDeviceIdNoThrow() {
        try {
            String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? null : Coder.getDataMd5Digest(id.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the id may be read at all; the policy is set once for the process. */
    public static class GlobalConfig {
        private static final GlobalConfig sInstance = new GlobalConfig();

        public static GlobalConfig getInstance() { return sInstance; }

        public void setupPolicy(Context context) {}
    }
}
