/*
 * Routes a URL to a registered native feature instead of letting the web page load it. Callers
 * register adapters that pair a URL matcher with a feature name, an action and an optional
 * builder. intercept walks the adapters in registration order and invokes the first matching one
 * whose feature the hybrid context reports as available, then returns true. Otherwise it returns
 * false so the caller can load the page normally. The adapter list is static and shared across the
 * process.
 */
package com.xiaomi.jr.hybrid;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.ArrayList;
import java.util.List;

public class UrlFeatureInterceptor {
    /**
     * Entries are only ever appended, so registering the same matcher twice adds a second entry,
     * which is checked after the first.
     */
    private static List<FeatureAdapter> sFeatureAdapter = new ArrayList<>();

    public static boolean intercept(HybridContext hybridContext, String url) {
        // A matching adapter whose feature is unavailable does not end the loop, so a later
        // adapter may still match the same URL and handle it.
        for (FeatureAdapter featureAdapter : sFeatureAdapter) {
            if (featureAdapter.urlMatcher.match(url)) {
                MifiLog.i("intercept url " + url + " and forward it to feature " + featureAdapter.feature + "-" + featureAdapter.action);
                // 0 means the feature is available
                if (hybridContext.lookup(featureAdapter.feature, featureAdapter.action, url) == 0) {
                    String param = null;
                    String callback = null;
                    // Without a builder, both param and callback are passed to invoke as null.
                    if (featureAdapter.builder != null) {
                        param = featureAdapter.builder.buildParam(url);
                        callback = featureAdapter.builder.buildCallback(url);
                    }

                    MifiLog.i("response: " + hybridContext.invoke(featureAdapter.feature, featureAdapter.action, url, param, callback));
                    return true;
                } else {
                    MifiLog.w("feature is not available, fallback to h5 loading");
                }
            }
        }

        return false;
    }

    public static void register(UrlMatcher urlMatcher, String feature, String action, FeatureBuilder builder) {
        FeatureAdapter featureAdapter = new FeatureAdapter();
        featureAdapter.urlMatcher = urlMatcher;
        featureAdapter.feature = feature;
        featureAdapter.action = action;
        featureAdapter.builder = builder;
        sFeatureAdapter.add(featureAdapter);
    }

    public interface UrlMatcher {
        boolean match(String url);
    }

    public interface FeatureBuilder {
        default String buildParam(String url) {
            return null;
        }

        default String buildCallback(String url) {
            return null;
        }
    }

    private static class FeatureAdapter {
        public UrlMatcher urlMatcher;
        public String feature;
        public String action;
        public FeatureBuilder builder;
    }
}
