/*
 * Binds a social-login authorization code to the account currently signed in through LoginManager.
 * bind() builds AccountInfo from the stored pass token and user ids, pairs it with an
 * SNSLoginParameter, and asks SNSManager to bind. When SNSManager reports that the bind must be
 * finished in a web page, the given WebView is shown, gets an extended user agent and JavaScript,
 * receives account cookies through setupCookiesForAccountWeb, and then loads the bind URL with a
 * locale. Cookies are written before loadUrl so that the first page request already carries them.
 */
package com.xiaomi.shop.wxapi;

import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.snscorelib.SNSManager;
import com.xiaomi.passport.snscorelib.internal.entity.SNSBindParameter;
import com.xiaomi.passport.snscorelib.internal.entity.SNSLoginParameter;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BindWeChat {
    public static void bind(String code, WebView webView) {
        // With no pass token, an unparsable one or an empty authToken, bind returns without
        // calling SNSManager, so none of the callbacks below ever run.
        if (LoginManager.getInstance().getPassToken() == null || ExtendedAuthToken.parse(LoginManager.getInstance().getPassToken()) == null || TextUtils.isEmpty(ExtendedAuthToken.parse(LoginManager.getInstance().getPassToken()).authToken))
        {
            return;
        }
        // The AccountInfo pass token is only the authToken part of the parsed ExtendedAuthToken,
        // not the raw stored string.
        AccountInfo accountInfo = new AccountInfo.Builder()
                .passToken(ExtendedAuthToken.parse(LoginManager.getInstance().getPassToken()).authToken)
                .encryptedUserId(LoginManager.getInstance().getEncryptedUserId())
                .userId(LoginManager.getInstance().getAccountId())
                .build();

        SNSLoginParameter parameter = new SNSLoginParameter.Builder()
                .sid("eshopmobile")
                .code(code)
                .appid("YOUR_WECHAT_APP_ID")
                .callback("https://api.shop.example/v1/passport/callback")
                .build();

        final SNSManager snsManager = new SNSManager();
        // Only onImplementSNSBind acts on the result; it captures webView and accountInfo from
        // bind.
        snsManager.snsBindByAccountInfo(parameter, accountInfo, new SNSManager.SNSBindByAccountCallback() {
            @Override
            protected void onImplementSNSBind(SNSBindParameter param) {
                webView.setVisibility(View.VISIBLE);
                // For example, a default Locale of zh_CN yields "zh_CN", which becomes the _locale
                // query value.
                String _locale = getLocaleString(Locale.getDefault());
                String defaultUserAgent = WebSettings.getDefaultUserAgent(ShopApp.instance);
                // The platform's default user agent is kept, and SNS SDK and browser tokens are
                // added after it, separated by spaces.
                webView.getSettings().setUserAgentString(defaultUserAgent + " " + "AndroidSnsSDK" + "/" + "5.1.0" + " XiaoMi/MiuiBrowser/4.3");
                webView.getSettings().setJavaScriptEnabled(true);
                // setAccountCookie drops entries with an empty or null value, so a missing openId
                // or token simply produces no cookie.
                Map<String, String> cookiesForAccount = new HashMap<>();
                cookiesForAccount.put("userId", accountInfo.userId);
                cookiesForAccount.put("cUserId", accountInfo.encryptedUserId);
                cookiesForAccount.put("sns_token_ph", param.sns_token_ph);
                cookiesForAccount.put("sns_weixin_openId", param.sns_weixin_openId);
                // The pass token is read and checked again here because this runs later than the
                // check in bind; passToken is added only if it is still valid.
                if (LoginManager.getInstance().getPassToken() != null && ExtendedAuthToken.parse(LoginManager.getInstance().getPassToken()) != null  &&  !TextUtils.isEmpty(ExtendedAuthToken.parse(LoginManager.getInstance().getPassToken()).authToken)) {
                    cookiesForAccount.put("passToken", ExtendedAuthToken.parse(LoginManager.getInstance().getPassToken()).authToken);
                }
                setupCookiesForAccountWeb(webView,cookiesForAccount);
                // The locale is joined with "&", so snsBindUrl is expected to already contain a
                // query string.
                webView.loadUrl(param.snsBindUrl + "&_locale=" + _locale);
            }

            @Override
            protected void onNetWorkErrorException() {
            }

            @Override
            protected void onOtherException(Throwable throwable) {
            }

            @Override
            protected void onSNSBindFailed(int errorCode, String detailMessage) {
            }
        });
    }

    /**
     * Returns the language alone, or language_COUNTRY when a country is set: Locale("fr") gives
     * "fr" and Locale("zh","CN") gives "zh_CN". A null locale gives null.
     */
    private static String getLocaleString(Locale l) {
        if (l == null) {
            return null;
        }
        String language = l.getLanguage();
        String country = l.getCountry();
        String result = language;
        if (!TextUtils.isEmpty(country)) {
            result = String.format("%s_%s", new Object[]{language, country});
        }
        return result;
    }

    /**
     * Writes each map entry as a cookie on the account domain and then flushes them. A null or
     * empty map returns before any cookie manager is touched.
     */
    public static void setupCookiesForAccountWeb(WebView webView, Map<String, String> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        // CookieSyncManager.getInstance() later in this method needs createInstance to have been
        // called first.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = null;
        // If the cookie manager cannot be obtained, the failure is printed and no cookies are
        // written.
        try {
            cookieManager = CookieManager.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cookieManager == null) {
            return;
        }
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            setAccountCookie(cookieManager, cookie.getKey(), cookie.getValue());
        }
        // Flushes the cookies set above, so the page loaded next can see them.
        CookieSyncManager.getInstance().sync();
    }

    private static void setAccountCookie(CookieManager cookieManager, String name, String value) {
        if (cookieManager == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        // Each cookie is set on the account domain with the Secure attribute. For example, name
        // "userId" and value "42" give "userId=42;Secure;".
        cookieManager.setCookie("https://.account.example", String.format("%s=%s;Secure;", new Object[]{name, value}));
    }
}
