/*
 * Buckets the logged-in account ID by its last three digits and reports whether the bucket lies
 * below a gray-release threshold; users with no login or an unusable ID get bucket 999.
 */
package com.xiaomi.shop2.utils;

import com.xiaomi.shop2.account.lib.LoginManager;

public class CommonUtils {

    /**
     * 灰度区间
     */
    public static boolean isInGrayList(int grayPercent) {
        int userID = getUserIDLast3Bit();
        return userID >= 0 && userID < grayPercent;
    }

    private static int getUserIDLast3Bit() {
        int last3Bit = 999;
        if (!LoginManager.getInstance().hasLogin()) {
            return last3Bit;
        }
        String id = LoginManager.getInstance().getAccountId();
        if (StringUtils.isEmpty(id)) {
            return last3Bit;
        }
        try {
            // ID 1234567 gives bucket 567, which is in the gray list when grayPercent is 568 or
            // more.
            last3Bit = (int) (Long.parseLong(id) % 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return last3Bit;
    }

}
