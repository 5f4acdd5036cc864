/*
 * Parses a routing URL into what is needed to launch a page: module, entry, title, version, debug
 * flag, remote bundle URL, minimum version, dependencies and initial properties. The module and
 * entry come from the last two path segments. All query parameters are copied into
 * initialProperties, and a few single-letter keys also fill dedicated fields. Parsing happens
 * once, inside the URL-taking constructors. Any exception is caught and printed, so the object
 * keeps whatever fields were set before the failure.
 */
package com.xiaomi.mirn_sdk.entity;

import android.app.Activity;
import android.net.Uri;

import com.xiaomi.mirn_sdk.bundle.MiRNBundleManager;
import com.xiaomi.mirn_sdk.constants.Constants;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * mirn 路由 URL 解析模型
 */

public class MiRNRouterURL implements Serializable {
    /**
     * mirn url 解析结果
     */
    public String appName;
    public String version;
    public String entry;
    public String module;
    public String title;
    public Map<String, Object> initialProperties = new HashMap<>();

    public boolean isDebugMode;
    public String remoteBundleURL;
    public String backupURL; //容灾地址
    public String minVersion; //最低支持版本
    public String originURL;
    public List<String> dependency = new ArrayList<String>();

    public WeakReference<Activity> mCurrentActivityWeakRef;
    public String componentId;


    /**
     * Defaults to the common module with the "main" entry. Unlike parseURL, it adds no dependency
     * on common.
     */
    public MiRNRouterURL() {
        appName = MiRNBundleManager.getInstance().defaultAppName;
        module = Constants.COMMON;
        entry = "main";
    }

    /**
     * An explicit appName is kept; the single-argument constructor falls back to the bundle
     * manager's default. Neither sets module or entry defaults, so they stay null if parsing fails
     * early.
     */
    public MiRNRouterURL(String originURL, String appName) {
        this.appName = appName;
        this.originURL = originURL;
        parseURL(originURL);
    }


    public MiRNRouterURL(String originURL) {
        this.originURL = originURL;
        this.appName = MiRNBundleManager.getInstance().defaultAppName;
        parseURL(originURL);
    }

    private void parseURL(String originURL) {
        try {
            String tmpURL = getUrlHostAndPath(originURL);
            String[] pathSegments = tmpURL.split("/");
            String module = pathSegments[pathSegments.length - 2];
            String entry = pathSegments[pathSegments.length - 1];
            dependency = new ArrayList<String>();
            Map<String, String> urlParamsMap = getUrlParams(originURL);
            this.module = module;
            // Any module other than common depends on common, and common is listed first, before
            // the entries from "dep".
            if (!module.equalsIgnoreCase(Constants.COMMON)) {
                dependency.add(Constants.COMMON);
            }
            this.entry = entry;
            // Every parameter, including t, v, d, dl, mv and dep, also becomes an initial property
            // passed to the page.
            this.initialProperties.putAll(urlParamsMap);
            if (urlParamsMap.containsKey("t")) {
                this.title = urlParamsMap.get("t");
            } else {
                this.title = null;
            }
            if (urlParamsMap.containsKey("v")) {
                this.version = urlParamsMap.get("v");
            } else {
                // Defaults to version "1" when "v" is absent.
                this.version = "1";
            }
            //设置调试模式
            if (urlParamsMap.containsKey("d") && "true".equalsIgnoreCase(urlParamsMap.get("d"))) {
                this.isDebugMode = true;
            } else {
                this.isDebugMode = false;
            }
            if (urlParamsMap.containsKey("dl")) {
                this.remoteBundleURL = urlParamsMap.get("dl");
            } else {
                this.remoteBundleURL = null;
            }
            if (urlParamsMap.containsKey("mv")) {
                this.minVersion = urlParamsMap.get("mv");
            } else {
                this.minVersion = null;
            }
            if (urlParamsMap.containsKey("dep")) {
                String[] dependencies = urlParamsMap.get("dep").split(",");
                for (String dep : dependencies) {
                    dependency.add(dep);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns decoded query parameters in URL order, and a later duplicate key overwrites an
     * earlier one. Without "://" or a query, it returns an empty map.
     */
    private Map<String, String> getUrlParams(String url) {
        Map<String, String> urlParams = new LinkedHashMap<>();
        URL urlObj = stringToURL(url);
        if (urlObj == null) {
            return urlParams;
        }
        try {
            String query = urlObj.getQuery();
            if (query == null) {
                return urlParams;
            }
            if (query.startsWith("url=") || query.contains("&url=")) {
                int idx = query.startsWith("url=") ? 0 : query.indexOf("&url=") + 1;
                String urlValue = query.substring(idx + 4);
                urlParams.put("url", URLDecoder.decode(urlValue, "UTF-8"));
                query = query.substring(0, idx);
            }
            if (query.length() > 0) {
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    // Drops pairs with an empty key, an empty value or no "=", such as "=1", "k="
                    // and "flag".
                    if (idx > 0 && idx < pair.length() - 1) {
                        String keyName = pair.substring(0, idx);
                        String valueName = pair.substring(idx + 1);
                        String key = URLDecoder.decode(keyName, "UTF-8");
                        String value = URLDecoder.decode(valueName, "UTF-8");
                        urlParams.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlParams;
    }

    /**
     * Returns the raw, undecoded query, or an empty string when the URL cannot be built.
     */
    private String getUrlParamStr(String url) {
        URL urlObj = stringToURL(url);
        if (urlObj == null) {
            return "";
        }
        String urlParams = url;
        try {
            urlParams = urlObj.getQuery();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return urlParams;
    }

    /**
     * Cuts at the first "?" only. Any "#" fragment in the path part is kept.
     */
    private String getUrlHostAndPath(String url) {
        // remove ?...
        String retUrl = url;
        if (retUrl.contains("?")) {
            int i = retUrl.indexOf("?");
            retUrl = retUrl.substring(0, i);
        }
        return retUrl;
    }

    /**
     * Returns an empty string when the Uri, the name or the value is missing.
     */
    private String getUriParam(Uri uri, String paramName) {
        if (uri == null || paramName == null || paramName.length() == 0) {
            return "";
        }
        String value;
        value = uri.getQueryParameter(paramName);
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Returns 0 when the parameter is missing, empty or not an integer; the parse error is
     * printed.
     */
    private int getIntUriParam(Uri uri, String paramName) {
        if (uri == null || paramName == null || paramName.length() == 0) {
            return 0;
        }
        String value;
        int retVal = 0;
        try {
            value = uri.getQueryParameter(paramName);
            if (value == null || value.length() == 0) {
                return retVal;
            }
            retVal = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    private URL stringToURL(String url) {
        if (url == null || url.length() == 0 || !url.contains("://")) {
            return null;
        }
        URL urlObj = null;
        try {
            String protocol = "http";
            String urlTail = url.substring(url.indexOf("://"));
            String urlHead = protocol + urlTail;
            urlObj = new URL(urlHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlObj;
    }

    @Override
    public String toString() {
        return "MiRNRouterURL{" +
                "appName='" + appName + '\'' +
                ", version='" + version + '\'' +
                ", module='" + module + '\'' +
                ", entry='" + entry + '\'' +
                ", title='" + title + '\'' +
                ", initialProperties=" + initialProperties +
                ", isDebugMode=" + isDebugMode +
                ", remoteBundleURL='" + remoteBundleURL + '\'' +
                ", backupURL='" + backupURL + '\'' +
                ", minVersion='" + minVersion + '\'' +
                ", originURL='" + originURL + '\'' +
                ", dependency=" + dependency +
                '}';
    }
}
