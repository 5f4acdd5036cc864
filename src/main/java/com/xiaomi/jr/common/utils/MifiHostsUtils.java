package com.xiaomi.jr.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The hosts of the module's servers for the current environment. By default every base URL is
 * itself; the developer tool can hand in a service mapping, a JSON object from default base URL to
 * {"envBaseUrl": ..., "envServiceId": ...}.
 */
public class MifiHostsUtils {
    private static final String TAG = "MifiHostsUtils";

    private static final Map<String, ServiceConfig> sServiceConfigs = new HashMap<>();

    public static class ServiceConfig {
        public String envBaseUrl;
        public String envServiceId;
    }

    public static void init(String serviceMapping) {
        sServiceConfigs.clear();
        if (TextUtils.isEmpty(serviceMapping)) {
            return;
        }
        try {
            JSONObject mapping = new JSONObject(serviceMapping);
            Iterator<String> keys = mapping.keys();
            while (keys.hasNext()) {
                String baseUrl = keys.next();
                JSONObject item = mapping.getJSONObject(baseUrl);
                ServiceConfig config = new ServiceConfig();
                config.envBaseUrl = item.optString("envBaseUrl", baseUrl);
                config.envServiceId = item.optString("envServiceId", null);
                sServiceConfigs.put(baseUrl, config);
            }
        } catch (JSONException e) {
            MifiLog.e(TAG, "bad service mapping - " + e);
        }
    }

    /**
     * Null when the base URL has no environment override.
     */
    public static ServiceConfig getServiceConfig(String baseUrl) {
        return sServiceConfigs.get(baseUrl);
    }

    public static String getEnvBaseUrl(String baseUrl) {
        ServiceConfig config = sServiceConfigs.get(baseUrl);
        return config != null && config.envBaseUrl != null ? config.envBaseUrl : baseUrl;
    }

    /**
     * The environment's host for a default host name; the host itself when no override names it.
     */
    public static String getEnvHost(String host) {
        for (Map.Entry<String, ServiceConfig> entry : sServiceConfigs.entrySet()) {
            String defaultHost = Uri.parse(entry.getKey()).getHost();
            if (TextUtils.equals(defaultHost, host) && entry.getValue().envBaseUrl != null) {
                String envHost = Uri.parse(entry.getValue().envBaseUrl).getHost();
                return envHost != null ? envHost : host;
            }
        }
        return host;
    }
}
