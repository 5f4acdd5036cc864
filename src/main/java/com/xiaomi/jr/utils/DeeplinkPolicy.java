/*
 * Turns a deeplink URL into a started activity. openDeeplink first tags in-app URLs with the
 * calling activity's "from" value. It then routes to a handler from DeeplinkFilter, to an external
 * opener, or to LinkableActivity. The intent's URL comes from getFinalUrl, which swaps a web URL
 * for its configured native URL and then resolves it through ConfigManager. Both lookup maps are
 * built from the app config on first use and kept for the life of the process.
 */
package com.xiaomi.jr.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.jr.DestroyAwareActivity;
import com.xiaomi.jr.LinkableActivity;
import com.xiaomi.jr.config.AppConfig;
import com.xiaomi.jr.config.AppConfig.ConfigSection;
import com.xiaomi.jr.config.ConfigManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.model.list.TargetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeeplinkPolicy {
    private static final String TAG = "DeeplinkPolicy";

    private static Map<String, String> sWebNativeUrlMapping;
    private static Map<String, ConfigSection.ConfigEntry> sUrlEntryMapping;

    /**
     * Result of getFinalUrl: isNative is true only when the URL was replaced by, or already was, a
     * native target from the config.
     */
    public static class FinalUrl {
        public boolean isNative;
        public String finalUrl;
    }

    public static FinalUrl getFinalUrl(String originUrl) {
        FinalUrl finalUrl = new FinalUrl();
        String nativeUrl = getNormalNativeUrl(originUrl);
        String resultUrl = nativeUrl != null ? nativeUrl : originUrl;
        finalUrl.isNative = nativeUrl != null;
        // resolveUrl is applied to whichever URL won, the native one or the original, so a mapped
        // URL is resolved rather than the one passed in.
        finalUrl.finalUrl = ConfigManager.resolveUrl(resultUrl);

        MifiLog.d(TAG, "origUrl: " + originUrl + ", finalUrl: " + finalUrl.finalUrl + ", isNative: " + finalUrl.isNative);
        return finalUrl;
    }

    // If not found, return null
    public static ConfigSection.ConfigEntry getConfigurationEntry(String url) {
        if (sUrlEntryMapping == null) {
            updateUrlMapping();
        }

        String shortUrl = ConfigManager.normalizeUrl(WebUtils.clearQuery(url));
        return sUrlEntryMapping.get(shortUrl);
    }

    /**
     * WebNativeUrlMapping --> 1.source --> target 2.target --> target
     *
     * @param originUrl the url to look up.
     * @return the mapped native url with the query of originUrl, or null if there is none.
     */
    private static String getNormalNativeUrl(String originUrl) {
        if (sWebNativeUrlMapping == null) {
            updateUrlMapping();
        }

        String shortUrl = ConfigManager.normalizeUrl(WebUtils.clearQuery(originUrl));
        // A source URL maps to its target; failing that, a URL that already is a target maps to
        // itself, so a native URL passed in stays native.
        String resultUrl = sWebNativeUrlMapping.get(shortUrl);
        if (resultUrl == null) {
            if (sWebNativeUrlMapping.values().contains(shortUrl)) {
                resultUrl = shortUrl;
            }
        }

        // Example: an original "s?id=7" whose short form maps to "t" gives "t?id=7".
        return resultUrl != null ? appendQuery(originUrl, resultUrl) : null;
    }

    // Append query params of urlFrom to urlTo.
    private static String appendQuery(String urlFrom, String urlTo) {
        // getEncodedQuery returns null when there is no query, and then urlTo comes back
        // unchanged; the query stays percent-encoded, so it is copied as is.
        String type = Uri.parse(urlFrom).getEncodedQuery();
        return type != null ? urlTo + "?" + type : urlTo;
    }

    /**
     * Fills both maps from the primary entry, then the secondary entry, then the entries list, so
     * on a duplicate key a later entry replaces an earlier one. Only NATIVE entries feed the
     * web-to-native map, but every entry is indexed by its target URL.
     */
    private static void updateUrlMapping() {
        sWebNativeUrlMapping = new HashMap<String, String>();
        sUrlEntryMapping = new HashMap<String, ConfigSection.ConfigEntry>();

        // config.section is dereferenced without a null check, so the config must have a section
        // before the first lookup.
        AppConfig config = ConfigManager.getInstance().getConfig();
        ArrayList<ConfigSection.ConfigEntry> entryList = new ArrayList<ConfigSection.ConfigEntry>();
        if (config.section.primary != null) {
            entryList.add(config.section.primary);
        }
        if (config.section.secondary != null) {
            entryList.add(config.section.secondary);
        }
        if (config.section.entries != null) {
            entryList.addAll(config.section.entries);
        }

        for (ConfigSection.ConfigEntry entry : entryList) {
            if (entry.type == ConfigSection.ConfigEntry.EntryType.NATIVE) {
                sWebNativeUrlMapping.put(entry.sourceUrl, entry.targetUrl);
            }

            sUrlEntryMapping.put(entry.targetUrl, entry);
        }
    }

    public static boolean openDeeplink(Activity activity, Intent intent) {
        return DeepLinkUtils.startActivity(activity, intent);
    }

    public static boolean openDeeplink(Fragment fragment, Intent intent) {
        return DeepLinkUtils.startActivity(fragment, intent);
    }

    public static void openDeeplink(Activity activity, String title, String url) {
        openDeeplink(activity, title, url, null);
    }

    public static void openDeeplink(Fragment fragment, String title, String url) {
        openDeeplink(fragment, title, url, null);
    }

    public static void openDeeplink(Activity activity, TargetBean targetBean) {
        openDeeplink(activity, targetBean.title, targetBean.url, targetBean.fallbackUrl);
    }

    public static void openDeeplink(Fragment fragment, TargetBean targetBean) {
        openDeeplink(fragment, targetBean.title, targetBean.url, targetBean.fallbackUrl);
    }

    /**
     * The "from" tag is added before handler lookup, so DeeplinkFilter patterns and the external
     * check see the tagged URL. A special handler wins over the external path, and anything else
     * opens in LinkableActivity.
     */
    private static void openDeeplink(Activity activity, String title, String url, String fallbackUrl) {
        if (WebUtils.isMifiUrl(url)) {
            url = addFromValue(activity, url);
        }

        DeeplinkFilter.DeeplinkHandler handler = DeeplinkFilter.getSpecifiedHandler(url);
        if (handler != null) {
            handler.handle(activity, title, url);
        } else if (WebUtils.isExternalUrl(url)) {
            DeepLinkUtils.openExternalUrl(activity, url, fallbackUrl);
        } else {
            openDeeplinkInternal(activity, title, url);
        }
    }

    private static void openDeeplink(Fragment fragment, String title, String url, String fallbackUrl) {
        if (WebUtils.isMifiUrl(url)) {
            url = addFromValue(fragment.getActivity(), url);
        }

        DeeplinkFilter.DeeplinkHandler handler = DeeplinkFilter.getSpecifiedHandler(url);
        if (handler != null) {
            handler.handle(fragment, title, url);
        } else if (WebUtils.isExternalUrl(url)) {
            DeepLinkUtils.openExternalUrl(fragment, url, fallbackUrl);
        } else {
            openDeeplinkInternal(fragment, title, url);
        }
    }

    /**
     * Skips DeeplinkFilter and the external check and starts the given class directly, though the
     * URL still goes through getFinalUrl.
     */
    public static void openDeeplink(Activity activity, Class<?> clazz, String title, String url) {
        Intent intent = buildIntent(title, url);
        intent.setClass(activity, clazz);
        DeepLinkUtils.startActivity(activity, intent);
    }

    public static void openDeeplink(Fragment fragment, Class<?> clazz, String title, String url) {
        Intent intent = buildIntent(title, url);
        intent.setClass(fragment.getActivity(), clazz);
        DeepLinkUtils.startActivity(fragment, intent);
    }

    private static void openDeeplinkInternal(Activity activity, String title, String url) {
        Intent intent = buildIntent(title, url);
        intent.setClass(activity, LinkableActivity.class);
        // 10 is the request code the calling activity gets back in onActivityResult for
        // LinkableActivity launches made here.
        DeepLinkUtils.startActivityForResult(activity, intent, 10);
    }

    private static void openDeeplinkInternal(Fragment fragment, String title, String url) {
        Intent intent = buildIntent(title, url);
        intent.setClass(fragment.getActivity(), LinkableActivity.class);
        DeepLinkUtils.startActivityForResult(fragment, intent, 10);
    }

    /**
     * The title is put after setFinalUrl, so a non-empty caller title overrides a title from the
     * config entry, while an empty one leaves the config title in place.
     */
    public static Intent buildIntent(String title, String url) {
        Intent intent = new Intent();
        setFinalUrl(intent, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        return intent;
    }

    private static void setFinalUrl(Intent intent, String originUrl) {
        FinalUrl finalUrl = getFinalUrl(originUrl);
        addGeneralExtra(intent, finalUrl.finalUrl);
        intent.putExtra("jump_native", finalUrl.isNative);
    }

    /**
     * The config entry is looked up by the final, resolved URL, not the original. A URL with no
     * "from" value gets "local".
     */
    private static void addGeneralExtra(Intent intent, String url) {
        String from = WebUtils.getFromValue(url);
        if (TextUtils.isEmpty(from)) {
            from = "local";
        }
        intent.putExtra("from", from);
        intent.putExtra("url", url);

        ConfigSection.ConfigEntry entry = getConfigurationEntry(url);
        if (entry != null) {
            if (!TextUtils.isEmpty(entry.features)) {
                intent.putExtra("features", entry.features);
            }
            if (!TextUtils.isEmpty(entry.title)) {
                intent.putExtra("title", entry.title);
            }
        }
    }

    /**
     * Only a DestroyAwareActivity supplies a "from" value; any other activity, or null, returns
     * the URL unchanged. An empty value becomes "local".
     */
    private static String addFromValue(Activity activity, String url) {
        if (activity != null && activity instanceof DestroyAwareActivity) {
            String from = ((DestroyAwareActivity)activity).getFrom();
            if (TextUtils.isEmpty(from)) {
                from = "local";
            }
            url = WebUtils.appendFromParameter(url, from);
        }

        return url;
    }
}
