/* Stand-in for the passport SDK's account helpers (the maker's SDK can't be had): no account server
 * answers here, so no scanned code is an account login code. */
package com.xiaomi.passport.utils;

public class AccountHelper {
    public static boolean isMiAccountLoginQRCodeScanResult(String url) {
        return false;
    }
}
