/*
 * Decides whether a URL belongs to the app's own domains. It first tries prefix checks against the
 * "mifi" scheme and the AppConstants bases, then falls back to a full-match regex over
 * finance.example and its subdomains. Short links are matched by a separate regex.
 */
package com.xiaomi.jr.scaffold.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class MiFiUrlUtils {
    private static final Pattern PATTERN_MIFI_SHORTLINK_URL = Pattern.compile("https://s\\.short\\.example/[lf]/.*");
    private static final String PATTERN_STRING_MIFI_SHORTLINK_URL = "https://s\\.short\\.example/[lf]/.*";

    private static final String PATTERN_STRING_MIFI_URL = "https?://([a-zA-Z0-9]+\\.)*finance\\.example(/.*)?";
    private static final Pattern PATTERN_MIFI_URL = Pattern.compile("https?://([a-zA-Z0-9]+\\.)*finance\\.example(/.*)?");

    public static boolean isMifiSupportedUrl(String url) {
        return isMifiUrl(url) || isMifiShortUrl(url);
    }

    public static boolean isMifiUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The prefix checks come first, so a URL starting with any base passes without running the
        // regex.
        return url.startsWith(AppConstants.SCHEME_MIFI)
                || url.startsWith(AppConstants.MJRMICOM_URL_BASE)
                || url.startsWith(AppConstants.MIFI_API_URL_BASE)
                || url.startsWith(AppConstants.VEHICLE_URL_BASE)
                || url.startsWith(AppConstants.INSURE_URL_BASE)
                || url.startsWith(AppConstants.FUND_INSURE_URL_BASE)
                || url.startsWith(AppConstants.FUND_URL_BASE)
                || PATTERN_MIFI_URL.matcher(url).matches();
    }

    /**
     * A null or empty URL returns false before the regex runs.
     */
    private static boolean isMifiShortUrl(String url) {
        return !TextUtils.isEmpty(url) && PATTERN_MIFI_SHORTLINK_URL.matcher(url).matches();
    }
}
