/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): phone numbers by
 * country, for the regions the login screens offer here (calling code, local number pattern).
 * A typed number is normalised to "+<code><local number>", or "" when it does not fit. */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumUtil {
    private static final Map<String, CountryPhoneNumData> DATA = new LinkedHashMap<>();

    static {
        put("CN", "中国", "86", "1\\d{10}");
        put("HK", "中国香港", "852", "\\d{8}");
        put("MO", "中国澳门", "853", "\\d{8}");
        put("TW", "中国台湾", "886", "9\\d{8}");
        put("US", "United States", "1", "\\d{10}");
    }

    private static void put(String iso, String name, String code, String pattern) {
        DATA.put(iso, new CountryPhoneNumData(iso, name, code, pattern));
    }

    /** One country's phone numbers. */
    public static class CountryPhoneNumData {
        public final String countryISO;
        public final String countryName;
        public final String countryCode;
        public final String localPattern;

        CountryPhoneNumData(String countryISO, String countryName, String countryCode, String localPattern) {
            this.countryISO = countryISO;
            this.countryName = countryName;
            this.countryCode = countryCode;
            this.localPattern = localPattern;
        }
    }

    public static void initializeCountryPhoneData(Context context) {
    }

    public static CountryPhoneNumData getCounrtyPhoneDataFromIso(String iso) {
        return iso == null ? null : DATA.get(iso.toUpperCase());
    }

    /** The country a number belongs to: by its "+code" prefix, else China's (a local number). */
    public static String getCountryISOFromPhoneNum(String phoneNum) {
        if (phoneNum != null && phoneNum.startsWith("+")) {
            String best = null;
            for (CountryPhoneNumData d : DATA.values()) {
                if (phoneNum.startsWith("+" + d.countryCode)
                        && (best == null || d.countryCode.length() > DATA.get(best).countryCode.length())) {
                    best = d.countryISO;
                }
            }
            return best;
        }
        return "CN";
    }

    public static String checkNumber(String phoneNum, CountryPhoneNumData data) {
        if (data == null || TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        String number = phoneNum.replaceAll("[\\s-]", "");
        if (number.startsWith("+" + data.countryCode)) {
            number = number.substring(data.countryCode.length() + 1);
        }
        return number.matches(data.localPattern) ? "+" + data.countryCode + number : "";
    }
}
