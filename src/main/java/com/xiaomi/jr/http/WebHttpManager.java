/*
 * Builds and holds a process-wide OkHttpClient for web-layer requests, together with a regex over
 * the host patterns that carry certificate pins. Builder collects pattern-to-pins entries, and
 * build passes that map to the constructor. The constructor uses the map both to set pinning on
 * the client and to compose the pattern. getManager returns null until setSingletonInstance is
 * called.
 */
package com.xiaomi.jr.http;

import android.content.Context;

import com.xiaomi.jr.cert.http.XiaomiAccountCookieJar;
import com.xiaomi.jr.common.utils.MifiLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * A manager for Web layer to do http request.
 */

public class WebHttpManager {

    private OkHttpClient mOkHttpClient;
    private Pattern mUrlPattern;
    /**
     * volatile so a value set under the class lock in setSingletonInstance is seen by getManager,
     * which reads without locking.
     */
    private static volatile WebHttpManager gInstance;

    public static WebHttpManager getManager() {
        return gInstance;
    }

    private WebHttpManager(Context context, Map<String, String[]> builder) {
        mOkHttpClient = newOkHttpClient(context, builder);
        mUrlPattern = composeUrlPattern(builder);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Pattern getUrlPattern() {
        return mUrlPattern;
    }

    /**
     * Joins every key into one alternation, e.g. "*.a.com" and "b.com" give ".*\.a\.com|b\.com" in
     * HashMap iteration order. It returns null for a null or empty map, so getUrlPattern can
     * return null.
     */
    private Pattern composeUrlPattern(Map<String, String[]> builder) {
        String pattern = null;
        if (builder != null) {
            Set<String> keys = builder.keySet();
            for (String key : keys) {
                // turn a host wildcard like "*.example" into a regular expression
                key = key.replace(".", "\\.").replace("*", ".*");
                if (pattern == null) {
                    pattern = key;
                } else {
                    pattern += "|" + key;
                }
            }
        }

        return pattern != null ? Pattern.compile(pattern) : null;
    }

    private static OkHttpClient newOkHttpClient(Context context, Map<String, String[]> builder) {
        // As a network interceptor it logs full bodies of each request actually sent, including
        // retries built by the authenticator.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> MifiLog.d(message));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Redirects are not followed, so 3xx responses reach the caller, and 401 responses go to
        // ServiceTokenAuthenticator.
        clientBuilder.authenticator(new ServiceTokenAuthenticator(context))
                .cookieJar(new XiaomiAccountCookieJar(context))
                .addNetworkInterceptor(loggingInterceptor)
                .followRedirects(false);

        HttpManager.addCertificatePins(clientBuilder, builder);
        return clientBuilder.build();
    }

    public static synchronized void setSingletonInstance(WebHttpManager instance) {
        gInstance = instance;
    }

    public static class Builder {

        private Context context;
        private Map<String, String[]> certificatePins;

        public Builder(Context context) {
            certificatePins = new HashMap<>();
            this.context = context;
        }

        /**
         * Adding the same pattern again replaces its earlier pins array.
         */
        public Builder addCertificatePins(String pattern, String[] pins) {
            certificatePins.put(pattern, pins);
            return this;
        }

        public WebHttpManager build() {
            return new WebHttpManager(context, certificatePins);
        }
    }

}
