/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the locale string the
 * account server takes (language_COUNTRY). */
package com.xiaomi.accountsdk.account.utils;

import java.util.Locale;

public class XMPassportUtil {
    public static String getISOLocaleString(Locale locale) {
        if (locale == null) {
            return null;
        }
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
