package com.xiaomi.jr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.jr.DestroyAwareActivity;
import com.xiaomi.jr.accounts.XiaomiAccountManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.UrlUtils;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

/**
 * The shell's URL helpers: query parameters it adds to its pages (from, source, cUserId,
 * location), which URLs are its own, which open other apps, and URLs made into intents.
 */
public class WebUtils {
    private static final String TAG = "WebUtils";

    private static final String SCHEME_INTENT = "intent";
    /**
     * Schemes the module opens itself; any other scheme belongs to another app.
     */
    private static final List<String> INTERNAL_SCHEMES = Arrays.asList("http", "https",
            Constants.SCHEME_MIFI, Constants.SCHEME_MIFI_RESOURCE, Constants.SCHEME_FILE,
            Constants.SCHEME_MIUIFILE, Constants.SCHEME_DATA, Constants.SCHEME_LOCAL_RESOURCE,
            Constants.SCHEME_ALERT, Constants.SCHEME_TOAST, "javascript", "about");

    /**
     * Appends key=value; a null url or value leaves the url as it is.
     */
    public static String appendQueryParameter(String url, String key, String value) {
        if (url == null || value == null) {
            return url;
        }
        return UrlUtils.appendQueryParameter(url, key, value);
    }

    private static String appendIfAbsent(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value) || !TextUtils.isEmpty(getQueryParameter(url, key))) {
            return url;
        }
        return UrlUtils.appendQueryParameter(url, key, value);
    }

    /**
     * Adds the "from" parameter unless the url already carries one.
     */
    public static String appendFromParameter(String url, String from) {
        return appendIfAbsent(url, Constants.KEY_FROM, from);
    }

    public static String appendSourceParameter(String url, String source) {
        return appendIfAbsent(url, Constants.KEY_SOURCE, source);
    }

    /**
     * Adds the signed-in user's cUserId, when there is one.
     */
    public static String appendCUserIdParameter(String url) {
        return appendIfAbsent(url, Constants.KEY_CUSERID, XiaomiAccountManager.getXiaomiCUserId());
    }

    public static String appendLocationParameter(String url, Location location) {
        if (location == null) {
            return url;
        }
        url = appendQueryParameter(url, Constants.KEY_LONGITUDE, String.valueOf(location.getLongitude()));
        return appendQueryParameter(url, Constants.KEY_LATITUDE, String.valueOf(location.getLatitude()));
    }

    /**
     * Replaces the url's fragment (#...); an empty fragment leaves the url as it is.
     */
    public static String setFragment(String url, String fragment) {
        if (url == null || TextUtils.isEmpty(fragment)) {
            return url;
        }
        return Uri.parse(url).buildUpon().fragment(fragment).build().toString();
    }

    public static String clearQuery(String url) {
        return UrlUtils.clearQuery(url);
    }

    private static String getQueryParameter(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFromValue(String url) {
        return getQueryParameter(url, Constants.KEY_FROM);
    }

    /**
     * The url's own "from", else the one the activity was opened with; null when neither has one.
     */
    public static String getAvailableFromValue(Activity activity, String url) {
        String from = getFromValue(url);
        if (TextUtils.isEmpty(from) && activity instanceof DestroyAwareActivity) {
            from = ((DestroyAwareActivity) activity).getFrom();
        }
        return from;
    }

    /**
     * The module's own pages: its scheme, its hosts and its short links.
     */
    public static boolean isMifiUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(Constants.SCHEME_MIFI + ":")
                || url.startsWith(Constants.MIFI_API_URL_BASE)
                || url.startsWith(Constants.MJRMICOM_URL_BASE)
                || Constants.PATTERN_MIFI_URL.matcher(url).matches()
                || Constants.PATTERN_MIFI_SHORTLINK_URL.matcher(url).matches();
    }

    public static boolean isIntentUri(String url) {
        return url != null && url.startsWith(SCHEME_INTENT + ":");
    }

    /**
     * A url that another app opens: an intent: uri or a scheme the module does not handle.
     */
    public static boolean isExternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return !TextUtils.isEmpty(scheme) && !INTERNAL_SCHEMES.contains(scheme.toLowerCase());
    }

    /**
     * An intent: uri as its intent, any other url as a VIEW intent; null when it cannot be parsed.
     */
    public static Intent parseUrlIntoIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            if (isIntentUri(url)) {
                return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            MifiLog.e(TAG, "parseUrlIntoIntent failed - " + e);
            return null;
        }
    }

    /**
     * The id of a local resource named by a mifi.resource://type/name (or
     * android.resource://package/type/name) url; 0 for anything else.
     */
    public static int getResourceId(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Uri uri = Uri.parse(url);
        if (Constants.SCHEME_MIFI_RESOURCE.equals(uri.getScheme())) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() == 1) {
                return context.getResources().getIdentifier(segments.get(0), uri.getAuthority(), context.getPackageName());
            }
            return 0;
        }
        if ("android.resource".equals(uri.getScheme())) {
            return Utils.getResourceId(context, uri);
        }
        return 0;
    }
}
