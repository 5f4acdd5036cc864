/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the OS user space the
 * app runs in, as a cookie value. A host with one user space has none. */
package com.xiaomi.accountsdk.utils;

public class UserSpaceIdUtil {
    public static String getNullableUserSpaceIdCookie() {
        return null;
    }
}
