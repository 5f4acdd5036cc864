/*
 * Hosts a WebView that loads the bind URL carried in the "snsBindParameter" intent extra and, for
 * the "wechat" login type, stores account cookies before the first load. While the user browses,
 * the WebView client watches for navigation to the store passport callback URL. When that happens,
 * it reads passToken and userId from the WebView cookies for the account host, returns them as the
 * activity result, logs a stat event and finishes. The settings enable JavaScript, app cache, DOM
 * storage and database, with progress shown in a bar. Back presses walk the WebView history before
 * leaving.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.xiaomi.accountsdk.utils.AbstractAccountWebViewSingleCookieUtil;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.passport.R;
import com.xiaomi.passport.data.SNSBindParameter;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SnsWebActivity extends BaseActivity {
    private WebView mWebView;
    protected ProgressBar mProgressBar;
    private boolean mDefaultSize;
    SNSBindParameter mSNSBindParameter;
    private String mUrl;
    private String loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.passport_login_title);
        }
        Intent intent = getIntent();
        // The intent must carry this extra, because the next line reads snsBindUrl from it with no
        // null check.
        mSNSBindParameter = intent.getParcelableExtra("snsBindParameter");
        mUrl = mSNSBindParameter.snsBindUrl;
        loginType = intent.getStringExtra("loginType");
        // This must run after mUrl is set and before initWebViewSettings, which reads
        // mDefaultSize.
        mDefaultSize = shouldDefaultTextSize();
        setContentView(R.layout.passport_sns_login);
        mWebView = (WebView) findViewById(R.id.browser);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        initWebViewSettings();
        // The cookies are stored before loadUrl so that the first request can already send them; a
        // null or empty value is skipped by setAccountCookie.
        if(TextUtils.equals(loginType, "wechat")){
            Map<String, String> cookies = new HashMap<>();
            cookies.put("sns_token_ph", mSNSBindParameter.sns_token_ph);
            cookies.put("sns_weixin_openId", mSNSBindParameter.sns_weixin_openId);

            setupCookiesForAccountWeb(mWebView, cookies);
        }

        mWebView.loadUrl(mUrl);

    }

    protected void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A zoom of 100 ignores the user's system font scale; setTextZoom exists only from API 14.
        if (mDefaultSize && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // make it default size
            webSettings.setTextZoom(100);
        }

        // The existing agent string is kept and the browser and shop version tokens are appended
        // to it.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + " XiaoMi/MiuiBrowser/4.3/Shop/" + Device.SHOP_VERSION_STRING);

        configureAppCache(webSettings);
        configureDOMStorage(webSettings);
        mWebView.setWebViewClient(new ShopWebViewClient());
        mWebView.setWebChromeClient(new ShopWebChromeClient());
        mWebView.requestFocus();
        // Remote debugging of page contents is turned on only for debuggable builds on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private boolean shouldDefaultTextSize() {
        return !TextUtils.isEmpty(mUrl) && mUrl.contains("defaultTextSize=true");
    }

    protected void configureAppCache(WebSettings webSettings) {
        webSettings.setAppCacheEnabled(true);
        // getDir returns a private directory under the app data folder; ensureExistence creates it
        // with mkdirs if it is not there.
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        ensureExistence(appCachePath);
        webSettings.setAppCachePath(appCachePath);
    }

    protected void configureDOMStorage(WebSettings webSettings) {
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
    }

    private void ensureExistence(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private class ShopWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handler cancels the load, so pages with certificate errors are not
            // shown.
            super.onReceivedSslError(view, handler, error);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is matched by substring on either scheme, so a callback URL that carries
            // query parameters still matches.
            if (url.contains("http://api.store.example/v1/passport/callback") || url.contains("https://api.store.example/v1/passport/callback")) {
                // The tokens are read from the cookie jar of the account host, not from the
                // callback URL itself.
                String fromWebViewCookie = CookieManager.getInstance().getCookie("https://account.passport.example");
                String passToken = extractFromCookieString(fromWebViewCookie, "passToken");
                String userId = extractFromCookieString(fromWebViewCookie, "userId");
                // Both values are required; if either is missing, control falls to the default
                // handling and the callback page loads in the WebView.
                if (!TextUtils.isEmpty(passToken) && !TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent();
                    intent.putExtra("passToken", passToken);
                    intent.putExtra("userId", userId);
                    setResult(RESULT_OK, intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // For example, loginType "wechat" gives "wechat_login", and a null loginType
                    // gives "null_login".
                    map.put("login_type", loginType+"_login");

                    StatService.onEvent(ShopApp.instance, "android#bid=3090671","", map);
                    finish();

                    // Returning true stops the WebView from loading the callback page while the
                    // activity finishes.
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Splits the cookie header on ";" and returns the value of the first pair whose trimmed name
     * equals item, or null on empty input or when no pair matches.
     */
    public String extractFromCookieString(String cookie, String item) {
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(item)) {
            return null;
        }
        String ret = null;

        String[] pairs = cookie.split(";");
        for (String pair : pairs) {
            // The contains test is only a quick filter; the exact name comparison below keeps
            // "userId" from matching a pair such as " xuserId=5".
            if (pair.contains(item)) {
                String[] itemValue = pair.split("=");
                if (itemValue[0].trim().equals(item)) {
                    // Everything after the first "=" is kept untrimmed, so " passToken=ab=c"
                    // yields "ab=c".
                    ret = pair.substring(pair.indexOf("=") + 1);
                    break;
                }
            }
        }
        return ret;
    }

    public void setupCookiesForAccountWeb(WebView webview, Map<String, String> cookies) {
        if (cookies != null && !cookies.isEmpty()) {
            // CookieSyncManager must be created before getInstance is called on it further down.
            CookieSyncManager.createInstance(webview.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            for (Map.Entry entry : cookies.entrySet()) {
                setAccountCookie(cookieManager, (String)entry.getKey(), (String)entry.getValue());
            }

            // sync flushes the stored cookies so that the WebView request that follows can see
            // them.
            CookieSyncManager.getInstance().sync();
        }
    }

    private void setAccountCookie(CookieManager cookieManager, String key, String value) {
        if (cookieManager != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // For example, key "sns_token_ph" with value "abc" gives "sns_token_ph=abc;Secure;",
            // while passToken is marked HttpOnly instead.
            String cookie = key.equals("passToken") ? String.format("%s=%s;HttpOnly;", new Object[]{key, value}) : String.format("%s=%s;Secure;", new Object[]{key, value});

            cookieManager.setCookie(AbstractAccountWebViewSingleCookieUtil.DOMAIN_URL_SET_COOKIE, cookie);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited in the WebView and closes the activity only
        // when there is no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }



    private class ShopWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar == null) {
                return;
            }

            // At 100 the bar is hidden; any lower value shows it again, so a new navigation brings
            // it back.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            Drawable icon = getResources().getDrawable(R.drawable.ic_launcher);
            // Drawables that are not bitmaps cannot be returned directly, so a blank 1×1 bitmap is
            // used instead.
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            } else {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true marks the alert as handled, so no dialog is shown for an activity
            // that is already destroyed.
            if (isDestroyed()) {
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            if (isDestroyed()) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
