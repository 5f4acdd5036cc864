/* Stand-in for the passport SDK's entry point (the maker's SDK can't be had): keeps the host's interface; no server environment. */
package com.xiaomi.passport;

import android.content.Context;

import com.xiaomi.passport.interfaces.PassportInterface;

public class PassportExternal {
    private static PassportInterface sPassportInterface;

    public static void initEnvironmentWithDefaultEnv(Context context) {
    }

    public static void setPassportInterface(PassportInterface passportInterface) {
        sPassportInterface = passportInterface;
    }

    public static PassportInterface getPassportInterface() {
        return sPassportInterface;
    }
}
