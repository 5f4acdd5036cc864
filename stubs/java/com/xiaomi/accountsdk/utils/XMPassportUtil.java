/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the same locale helper
 * under the SDK's older package. */
package com.xiaomi.accountsdk.utils;

public class XMPassportUtil extends com.xiaomi.accountsdk.account.utils.XMPassportUtil {
}
