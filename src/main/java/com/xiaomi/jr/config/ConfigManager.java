package com.xiaomi.jr.config;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xiaomi.jr.AppContextProvider;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;

/**
 * Holds the app's page configuration, read by loadConfig from the app's assets; a config without
 * a section counts as none.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String ASSET_CONFIG = "mifi_app_config.json";

    private static final ConfigManager sInstance = new ConfigManager();

    private AppConfig mConfig;

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public void loadConfig() {
        mConfig = parse(FileUtils.readAssetFile(AppContextProvider.getContext(), ASSET_CONFIG));
    }

    public AppConfig getConfig() {
        return mConfig;
    }

    private static AppConfig parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AppConfig config = new Gson().fromJson(json, AppConfig.class);
            return config != null && config.section != null ? config : null;
        } catch (JsonParseException e) {
            MifiLog.e(TAG, "bad config - " + e);
            return null;
        }
    }

    /**
     * The url an entry opens: its own url, else the native page it maps to.
     */
    public static String getEntryUrl(AppConfig.ConfigSection.ConfigEntry entry) {
        return !TextUtils.isEmpty(entry.url) ? entry.url : entry.targetUrl;
    }

    /**
     * The url as the current environment serves it: its scheme and host go through the hosts
     * mapping (MifiHostsUtils), the rest is kept.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return url;
        }
        String host = com.xiaomi.jr.common.utils.MifiHostsUtils.getEnvHost(uri.getHost());
        return TextUtils.equals(host, uri.getHost()) ? url : uri.buildUpon().authority(host).build().toString();
    }

    /**
     * The form urls are compared in: without a trailing '/', and "http" read as "https".
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String normalized = url.startsWith("http://") ? "https://" + url.substring(7) : url;
        while (normalized.endsWith("/") && !normalized.endsWith("://")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }
}
