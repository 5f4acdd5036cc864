/*
 * Records diagnostic events around WebView requests and redirects in a card-binding flow, to trace
 * repeated jumps to the login page. onRequest and onRedirect match URL fragments and call record.
 * record builds a map holding the time, the url, the account id and any extra key/value pairs,
 * then hands it to CustomizedSnippets. onRedirect keeps two static fields as a counting window
 * across calls. When more than three login redirects fall within ten seconds of the window start,
 * reportRepeatWebLoginIssue reads the WebView cookie database on a background thread, clears
 * cookies if a config flag allows it, and records the cookie state before and after.
 */
package com.xiaomi.jr.diagnosis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.jr.account.XiaomiAccountManager;
import com.xiaomi.jr.account.XiaomiCookieCleaner;
import com.xiaomi.jr.common.CustomizedSnippets;
import com.xiaomi.jr.common.GeneralConfiguration;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 诊断WebView重复跳转登录页问题，为此在相应节点上添加打点。
 */
public class WebLoginIssueDiagnosis {
    public static final String BIND_CARD_URL_PART = "api.norlatix.com/oneClick/bind/callBank";
    public static final String BIND_CARD_STS_PART = "api.norlatix.com/sts";
    public static final String PASS_SERVICELOGIN_URL = URLs.URL_LOGIN;

    /**
     * Start of the current counting window in epoch millis; after a report it is set a minute
     * ahead, which pauses counting until then.
     */
    private static long sStartRepeatWebLoginTime;
    /**
     * Number of login redirects counted in the current window.
     */
    private static int sRepeatWebLoginCount;

    /**
     * 记录发起支付请求时收到的Cookie
     */
    public static void onRequest(String url, WebResourceRequest request) {
        // These are plain substring checks, so any URL containing either fragment is recorded
        // whatever its scheme or query; url must not be null, and request is not read.
        if (url.contains(BIND_CARD_URL_PART) || url.contains(BIND_CARD_STS_PART)) {
            record("cookieInRequest", url, "urlCookie", getUrlCookie(url));
        }
    }

    /**
     * 记录支付重定向后的Cookie，如果重定向到登录页的时间间隔短且次数多，则向后台报问题
     */
    public static void onRedirect(Context context, String url, String newUrl) {
        // Unlike onRequest, null URLs are accepted here and ignored.
        if (url == null || newUrl == null) {
            return;
        }
        // 绑卡时，有时鉴权问题，会重定向到登录页
        if (url.contains(BIND_CARD_URL_PART) && newUrl.startsWith(PASS_SERVICELOGIN_URL)) {
            record("cookieAfterSetExpireCookie", url, "urlCookie", getUrlCookie(url));
            long now = System.currentTimeMillis();
            // Trace with the initial start of 0: the first redirect takes the else branch, setting
            // count to 1 and start to now. Redirects at +2s, +5s and +8s raise the count to 2, 3
            // and 4. Since 4 > 3, the issue is reported, count goes to 0 and start moves 60s
            // ahead; redirects before then are still recorded but not counted.
            if (now > sStartRepeatWebLoginTime) {
                // The window is measured from its first redirect and does not slide, so a redirect
                // 10s or more after the start opens a new window.
                if (now - sStartRepeatWebLoginTime < 10000) {
                    sRepeatWebLoginCount++;
                    // 发现重复登录超过3次
                    if (sRepeatWebLoginCount > 3) {
                        reportRepeatWebLoginIssue(context);
                        sRepeatWebLoginCount = 0;
                        // 避上报太过频繁
                        sStartRepeatWebLoginTime = now + 60_000L;
                    }
                } else {
                    // A redirect outside the window starts a fresh one and counts itself as the
                    // first.
                    sRepeatWebLoginCount = 1;
                    sStartRepeatWebLoginTime = now;
                }
            }
        } else if (url.contains(BIND_CARD_STS_PART)) {
            // 设置新Cookie的时候打点
            record("cookieAfterSetNewCookie", url, "urlCookie", getUrlCookie(url));
        }
    }

    /**
     * 记录重复登录情况，有必要的时候清理一下Cookie，然后上报事件（Cookie会上传）
     */
    public static void reportRepeatWebLoginIssue(Context context) {
        // The work runs off the calling thread because it flushes cookies and reads a database
        // file.
        ThreadUtils.asyncRun(() -> {
            List<CookieItem> dbCookie = getCookieSetting(context, "api.norlatix.com");
            List<CookieItem> dbCookieAfterClear = null;
            String httpsUrlCookie;
            String httpUrlCookie;
            // Clearing is opt-in and defaults to false; when it is off, the after-clear values
            // stay null and are recorded as the string "null".
            boolean doClear = GeneralConfiguration.getBoolean("clearCookieOnRepeatLogin", false);
            if (doClear) {
                // Clearing happens before the second database read and the two URL lookups, so
                // those capture the post-clear state. Both schemes are read to show whether any
                // cookie survived.
                clearCookie("mipaycom", "https://api.norlatix.com/");
                dbCookieAfterClear = getCookieSetting(context, "api.norlatix.com");
                httpsUrlCookie = getUrlCookie("https://api.norlatix.com/oneClick/bind/callBank");
                httpUrlCookie = getUrlCookie("http://api.norlatix.com/oneClick/bind/callBank");
            } else {
                httpUrlCookie = null;
                httpsUrlCookie = null;
            }

            // No single request triggers this event, so the url field gets a fixed placeholder.
            WebLoginIssueDiagnosis.record("reportRepeatWebLogin", "none",
                "cookieDB", String.valueOf(dbCookie), "doClear", String.valueOf(doClear),
                "cookieDBAfterClear", String.valueOf(dbCookieAfterClear),
                "httpsUrlCookieAfterClear", String.valueOf(httpsUrlCookie),
                "httpUrlCookieAfterClear", String.valueOf(httpUrlCookie)
            );
        });
    }

    /**
     * Returns the Cookie header value, or null when there are no headers or no "Cookie" key.
     */
    public static String getCookieInRequestHeader(WebResourceRequest request) {
        Map<String, String> requestHeader = request.getRequestHeaders();
        MifiLog.d("requestHeader: " + requestHeader + ", url=" + request.getUrl());
        if(requestHeader == null) {
            return null;
        }
        if (requestHeader.containsKey("Cookie")) {
            return requestHeader.get("Cookie");
        }
        return null;
    }

    /**
     * Returns the cookie string CookieManager holds for url, or null when it has none.
     */
    public static String getUrlCookie(String url) {
        CookieManager rawCookieManager = CookieManager.getInstance();
        return rawCookieManager.getCookie(url);
    }

    /**
     * 从本地保存cookie信息中找出与domain相匹配
     */
    public static List<CookieItem> getCookieSetting(Context context, String domain) {
        CookieManager rawCookieManager = CookieManager.getInstance();
        // The flush writes in-memory cookies to disk so the database read below sees the current
        // state.
        rawCookieManager.flush();
        final String ANDROID_5_0_COOKIE_DB_PATH_PRE = context.getApplicationInfo().dataDir
                + "/app_webview_";
        final String ANDROID_5_0_COOKIE_DB_PATH_SUF = "/Default/Cookies";
        final String ANDROID_4_4_COOKIE_DB_PATH = context.getApplicationInfo().dataDir
                + "/app_webview_" + context.getPackageName() + "/Cookies";
        // The first path is tried before the second, and the first file that exists is used.
        String[] cookieDbPath = {
            ANDROID_5_0_COOKIE_DB_PATH_PRE + context.getPackageName() + ANDROID_5_0_COOKIE_DB_PATH_SUF,
            ANDROID_4_4_COOKIE_DB_PATH};
        String finalPath = null;
        for (String path : cookieDbPath) {
            if (new File(path).exists()) {
                finalPath = path;
                break;
            }
        }
        if (finalPath == null) {
            MifiLog.w("WebView Cookie db not found");
            // Returns null rather than an empty list when no database exists; record prints this
            // as "null".
            return null;
        }

        // Opened outside the try, so a failure to open propagates to the caller.
        SQLiteDatabase sqLiteDb = SQLiteDatabase.openDatabase(finalPath, null, SQLiteDatabase.OPEN_READONLY);

        // 匹配domain本身、".domain"以及每一级父域名
        List<String> hostKeyArgs = new ArrayList<>();
        hostKeyArgs.add(domain);
        hostKeyArgs.add("." + domain);
        // For "a.b.c" the arguments become "a.b.c", ".a.b.c", ".b.c" and ".c"; starting the search
        // at index 1 skips a leading dot.
        for (int level = domain.indexOf('.', 1); level != -1; level = domain.indexOf('.', level + 1)) {
            hostKeyArgs.add(domain.substring(level));
        }
        // Builds one placeholder per argument, for example "?, ?, ?, ?" for four, so the host
        // values are bound rather than concatenated.
        StringBuilder hostKeys = new StringBuilder("?");
        for (int i = 1; i < hostKeyArgs.size(); i++) {
            hostKeys.append(", ?");
        }

        List<CookieItem> sysCookieItems = new ArrayList<>();

        Cursor cursor = null;
        try {
            String cookieDbName = "cookies";
            String querySql = "SELECT * FROM " + cookieDbName + " WHERE host_key in (" + hostKeys + ")";
            cursor = sqLiteDb.rawQuery(querySql, hostKeyArgs.toArray(new String[0]));
            if (cursor != null) {
                // If a column is missing, getColumnIndex returns -1 and the getter throws; the
                // catch below keeps the rows already read.
                while (cursor.moveToNext()) {
                    CookieItem sysCookieItem = new CookieItem();
                    sysCookieItem.name = cursor.getString(cursor.getColumnIndex("name"));
                    sysCookieItem.value = cursor.getString(cursor.getColumnIndex("value"));
                    sysCookieItem.domain = cursor.getString(cursor.getColumnIndex("host_key"));
                    sysCookieItem.path = cursor.getString(cursor.getColumnIndex("path"));
                    sysCookieItem.expires = cursor.getLong(cursor.getColumnIndex("expires_utc"));
                    sysCookieItem.isSecure = cursor.getInt(cursor.getColumnIndex("is_secure"));
                    sysCookieItem.iSHttpOnly = cursor.getInt(cursor.getColumnIndex("is_httponly"));
                    sysCookieItem.isPersistent = cursor.getInt(cursor.getColumnIndex("is_persistent"));
                    sysCookieItems.add(sysCookieItem);
                }

            }
        } catch (Exception e) {
            MifiLog.w("query exception: " + e);
        } finally {
            Utils.closeSafely(cursor);
        }

        sqLiteDb.close();
        return sysCookieItems;
    }

    /**
     * Holds one row of the cookie table; the flags keep the integers the table stores.
     */
    public static class CookieItem {
        public String domain;
        public String name;
        public String value;
        public String path;
        public long expires;
        public int isSecure;
        public int iSHttpOnly;
        public int isPersistent;

        @Override
        public String toString() {
            // record prints lists of these through String.valueOf, so each item appears in this
            // attribute-style form.
            return name + "=" + value
                + "; Domain=" + domain
                + "; Path=" + path
                + "; Expires=" + expires
                + "; Secure=" + isSecure
                + "; HttpOnly=" + iSHttpOnly
                + "; Persistent=" + isPersistent;
        }
    }

    /**
     * params are read as alternating key/value pairs, and an odd count throws on the last key. A
     * later pair can overwrite time, url or userId. For example, record("e", u, "urlCookie", c)
     * yields time, url=u, userId and urlCookie=c.
     */
    public static void record(String event, String url, String... params) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("time", String.valueOf(System.currentTimeMillis()));
        paramMap.put("url", url);
        paramMap.put("userId", String.valueOf(XiaomiAccountManager.getXiaomiId()));
        if (params != null) {
            for (int i = 0; i < params.length; i += 2) {
                paramMap.put(params[i], params[i + 1]);
            }
        }

        MifiLog.d("record: event=" + event + ", params=" + paramMap);
        CustomizedSnippets.invoke(9, event, paramMap);
    }

    public static void clearCookie(String domain, String path) {
        // The flush after clearing makes the on-disk database match before
        // reportRepeatWebLoginIssue reads it again.
        XiaomiCookieCleaner.clearAllCookiesAssociatedWithUrl(domain, path);
        CookieManager rawCookieManager = CookieManager.getInstance();
        rawCookieManager.flush();
    }
}
