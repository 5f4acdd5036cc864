/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the device id the
 * account server is told and where it came from (here the hashed ANDROID_ID). */
package com.xiaomi.accountsdk.hasheddeviceidlib;

import com.xiaomi.accountsdk.account.XMPassportSettings;

public class AccountDeviceIdManager {
    /** Where a device id came from. */
    public enum DeviceIdSource {
        HASHED_ANDROID_ID(2);

        public final int value;

        DeviceIdSource(int value) {
            this.value = value;
        }
    }

    private static final AccountDeviceIdManager sInstance = new AccountDeviceIdManager();

    public static AccountDeviceIdManager getInstance() {
        return sInstance;
    }

    public String getDeviceId() {
        return new HashedDeviceIdUtil(XMPassportSettings.getApplicationContext()).getHashedDeviceIdNoThrow();
    }

    public DeviceIdSource getDeviceIdSource() {
        return DeviceIdSource.HASHED_ANDROID_ID;
    }
}
