/*
 * Keeps one signed-in state per process and persists it in preferences, so a new instance rebuilds
 * it in its constructor. login and loginSystem end in onAccountLoginSucceed, which stores the ids
 * and the default service token, then runs the listeners, the one-shot LoginCallback and a local
 * broadcast. subProcessOnLogin sets only the in-memory state. Token lookups read the plain string
 * cached under a per-service key, and fall back to or refresh from the static IShopAccountManager.
 * logout clears the same keys and notifies only when a user was signed in.
 */
package com.xiaomi.shop2.account.lib;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.xiaomi.shop.yrnsdk.MiServiceTokenInfo;
import com.xiaomi.shop2.Listener.IShopAccountManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.LoginCallbackRef;
import com.xiaomi.shop2.util.AESUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录状态：账号 id（未登录时为空串）、加密 id、各服务的 service token，保存在偏好里；登录、登出和
 * token 失效时通知监听者，登录、登出和 token 更新时发本进程广播（on_login/on_logout/
 * on_servicetoken_update），并广播给其他进程。
 */
public class LoginManager {
    private static final String TAG = "LoginManager";

    private static final String PREF_USER_ID = "pref_login_user_id";
    private static final String PREF_C_USER_ID = "pref_login_c_user_id";
    private static final String PREF_PASS_TOKEN = "pref_login_pass_token";
    /**
     * This is a prefix: the service id is appended (PREF_SERVICE_TOKEN + sid), giving one stored
     * plain token per service.
     */
    private static final String PREF_SERVICE_TOKEN = "pref_login_service_token_";
    private static final String PREF_SYSTEM_LOGIN = AccountConstants.PREF_LOGIN_SYSTEM;
    /** The services whose tokens the web pages need as cookies. */
    private static final String[] WEB_SERVICE_IDS = {AccountConstants.DEFAULT_SERVICE_ID};

    public interface AccountListener {
        void onLogin(String accountId, String authToken, String security);

        void onInvalidAuthonToken();

        void onLogout();
    }

    public interface LoginCallback {
        void onLoginSucceed(String userId, String serviceToken, String security);

        void onLoginFailed(int result);
    }

    private static LoginManager sInstance;
    /**
     * Holds the application context set by init. context() falls back to ShopApp.instance when
     * init has not run.
     */
    private static Context sContext;

    /**
     * Static and public, so setIShopAccountManager on any instance, or a direct assignment,
     * replaces it for all callers. While it is null, refreshServiceToken returns null, and both
     * login and loginSystem(String) fail because no account can be obtained.
     */
    public static IShopAccountManager iShopAccountManager;

    /**
     * An empty string, not null, means signed out; hasLogin tests only this field.
     */
    public String accountId = "";
    /**
     * Holds the account manager's encrypted id when it has one, else the plain account id. It is
     * null after logout.
     */
    public String prefUserId;
    public boolean isSystemLogin;
    /**
     * Set by logout and cleared by every sign-in path. Unlike accountId it is not persisted, so a
     * new process starts with false.
     */
    public boolean isLogOut;

    private final List<AccountListener> mListeners = new ArrayList<AccountListener>();
    private LoginCallback mLoginCallback;

    /**
     * Call this before first use. The constructor reads preferences through context(), and
     * getInstance builds the singleton only once. If getInstance ran earlier, the state came from
     * ShopApp.instance, or stayed empty when that was null too, and init does not reload it.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        getInstance();
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private LoginManager() {
        Context c = context();
        if (c != null) {
            accountId = PreferenceUtil.getStringPref(c, PREF_USER_ID, "");
            prefUserId = PreferenceUtil.getStringPref(c, PREF_C_USER_ID, null);
            isSystemLogin = PreferenceUtil.getBooleanPref(c, PREF_SYSTEM_LOGIN, false);
        }
    }

    private static Context context() {
        return sContext != null ? sContext : ShopApp.instance;
    }

    public void setIShopAccountManager(IShopAccountManager manager) {
        iShopAccountManager = manager;
    }

    public boolean hasLogin() {
        return !TextUtils.isEmpty(accountId);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return accountId;
    }

    public String getPrefUserId() {
        return prefUserId;
    }

    public String getPrefEncryptedUserId() {
        return prefUserId;
    }

    /**
     * Prefers a non-empty id from the account manager and falls back to the stored prefUserId.
     */
    public String getEncryptedUserId() {
        if (iShopAccountManager != null && !TextUtils.isEmpty(iShopAccountManager.getEncryptedUserId())) {
            return iShopAccountManager.getEncryptedUserId();
        }
        return prefUserId;
    }

    /**
     * The account id, AES-encrypted and Base64-encoded, or "" when signed out.
     */
    public String getEncryptUserIdByEncodeBase64() {
        if (!hasLogin()) {
            return "";
        }
        // A null result from AESUtil.encrypt gives "", the same as signed out. getBytes() uses the
        // platform default charset.
        byte[] enc = AESUtil.encrypt(accountId.getBytes());
        return enc == null ? "" : Coder.encodeBase64(enc);
    }

    public boolean hasSystemAccount() {
        return iShopAccountManager != null && iShopAccountManager.canUseSystem()
                && iShopAccountManager.getAccountsByType(AccountConstants.ACCOUNT_SYSTEM_TYPE).length > 0;
    }

    public void setSystemLogin(boolean systemLogin) {
        isSystemLogin = systemLogin;
        PreferenceUtil.setBooleanPref(context(), PREF_SYSTEM_LOGIN, systemLogin);
    }

    public String getPassToken() {
        return PreferenceUtil.getStringPref(context(), PREF_PASS_TOKEN, null);
    }

    public ExtendedAuthToken getExtendedAuthToken(String serviceId) {
        return ExtendedAuthToken.parse(PreferenceUtil.getStringPref(context(), PREF_SERVICE_TOKEN + serviceId, null));
    }

    /**
     * Uses the cached token first, in its plain form. Only when nothing is cached does it ask the
     * account manager, and that answer is not stored here.
     */
    public String getAccountAuthToken(String serviceId) {
        ExtendedAuthToken token = getExtendedAuthToken(serviceId);
        if (token != null) {
            return token.toPlain();
        }
        return iShopAccountManager == null ? null : iShopAccountManager.getAccountAuthToken(serviceId);
    }

    /**
     * Reads the cache only, with no account-manager call. Services without a cached token are left
     * out, so the map can be empty.
     */
    public Map<String, ExtendedAuthToken> getWebRequiredCachedServiceTokens() {
        Map<String, ExtendedAuthToken> tokens = new HashMap<String, ExtendedAuthToken>();
        for (String sid : WEB_SERVICE_IDS) {
            ExtendedAuthToken t = getExtendedAuthToken(sid);
            if (t != null) {
                tokens.put(sid, t);
            }
        }
        return tokens;
    }

    /**
     * Asks the account manager for fresh tokens of the web services, keeping the cached one
     * where none comes.
     */
    public Map<String, ExtendedAuthToken> getWebRequiredServiceTokens() {
        // Starts from the cached map and overwrites an entry only with a refreshed token that
        // parses. For example, with cached t1 and a refresh that yields nothing, the result is
        // {sid: t1}. Each refresh goes through refreshServiceToken, which also stores and
        // broadcasts it.
        Map<String, ExtendedAuthToken> tokens = getWebRequiredCachedServiceTokens();
        if (!hasLogin()) {
            return tokens;
        }
        for (String sid : WEB_SERVICE_IDS) {
            ExtendedAuthToken fresh = ExtendedAuthToken.parse(refreshServiceToken(sid));
            if (fresh != null) {
                tokens.put(sid, fresh);
            }
        }
        return tokens;
    }

    public String refreshServiceToken(String serviceId) {
        if (iShopAccountManager == null || !hasLogin()) {
            return null;
        }
        // Only a plain string that parses is stored and broadcast. An unparseable one is still
        // returned to the caller unchanged.
        String plain = iShopAccountManager.refreshServiceToken(serviceId);
        ExtendedAuthToken token = ExtendedAuthToken.parse(plain);
        if (token != null) {
            PreferenceUtil.setStringPref(context(), PREF_SERVICE_TOKEN + serviceId, plain);
            MiServiceTokenInfo info = new MiServiceTokenInfo();
            info.sid = serviceId;
            info.serviceToken = token.authToken;
            info.ssecurity = token.security;
            // The broadcast carries prefUserId, which is the encrypted id when one was known at
            // sign-in.
            info.cUserId = prefUserId;
            sendLocalBroadcast(new Intent("com.xiaomi.shop.action.on_servicetoken_update").putExtra("ServiceTokenInfo", info));
        }
        return plain;
    }

    public ExtendedAuthToken refreshExtendedServiceToken(String serviceId) {
        return ExtendedAuthToken.parse(refreshServiceToken(serviceId));
    }

    public void addLoginListener(AccountListener listener) {
        // Null and already-registered listeners are ignored, so each listener hears an event at
        // most once.
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeLoginListener(AccountListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * The copy is taken under the lock, so callbacks run without holding it and may add or remove
     * listeners.
     */
    private List<AccountListener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<AccountListener>(mListeners);
        }
    }

    /**
     * Signs in with the account manager's local store; the result comes to onAccountLoginSucceed.
     */
    public void login() {
        login((LoginCallbackRef) null);
    }

    /**
     * After an account was added: signs in with its service token; the ref hears SUCCESS or why
     * not.
     */
    public void login(LoginCallbackRef callbackRef) {
        // Switches the manager to its local store and clears the system-login flag before reading
        // the token.
        if (iShopAccountManager != null) {
            iShopAccountManager.setUseLocal();
        }
        setSystemLogin(false);
        String plain = iShopAccountManager == null ? null : iShopAccountManager.getAccountAuthToken(AccountConstants.DEFAULT_SERVICE_ID);
        ExtendedAuthToken token = ExtendedAuthToken.parse(plain);
        Account account = iShopAccountManager == null ? null : iShopAccountManager.getAccount();
        if (token == null || account == null) {
            // On failure, accountId and the stored ids are untouched; only the manager switch and
            // the cleared system flag above remain.
            LoginCallbackRef.login(callbackRef, "登录失败");
            return;
        }
        onAccountLoginSucceed(account.name, token.authToken, token.security);
        LoginCallbackRef.login(callbackRef, LoginCallbackRef.SUCCESS);
    }

    public void loginSystem(Activity activity, LoginCallback callback) {
        // The callback is kept in a field and cleared after one use: on success inside
        // onAccountLoginSucceed, on failure here with code -1.
        mLoginCallback = callback;
        String plain = iShopAccountManager == null ? null : iShopAccountManager.getAccountAuthToken(AccountConstants.DEFAULT_SERVICE_ID);
        if (!loginSystem(plain) && mLoginCallback != null) {
            mLoginCallback.onLoginFailed(-1);
            mLoginCallback = null;
        }
    }

    /**
     * Signs in with the system account's "token,security" pair; false when the pair is unusable.
     */
    public boolean loginSystem(String plainToken) {
        ExtendedAuthToken token = ExtendedAuthToken.parse(plainToken);
        if (token == null || iShopAccountManager == null || iShopAccountManager.getAccount() == null) {
            return false;
        }
        // The flag is saved before onAccountLoginSucceed runs, so listeners already see
        // isSystemLogin as true.
        setSystemLogin(true);
        onAccountLoginSucceed(iShopAccountManager.getAccount().name, token.authToken, token.security);
        return true;
    }

    public void removeLoginCallback() {
        mLoginCallback = null;
    }

    /**
     * Order matters: memory and preferences are updated first, so listeners, the pending
     * LoginCallback and on_login receivers all see the new user. The default service's token is
     * stored rebuilt from the token and security pair, in the plain form that getExtendedAuthToken
     * later parses.
     */
    public void onAccountLoginSucceed(String userId, String serviceToken, String security) {
        accountId = userId;
        isLogOut = false;
        String encrypted = iShopAccountManager == null ? null : iShopAccountManager.getEncryptedUserId();
        prefUserId = TextUtils.isEmpty(encrypted) ? userId : encrypted;
        Context c = context();
        PreferenceUtil.setStringPref(c, PREF_USER_ID, accountId);
        PreferenceUtil.setStringPref(c, PREF_C_USER_ID, prefUserId);
        PreferenceUtil.setStringPref(c, PREF_SERVICE_TOKEN + AccountConstants.DEFAULT_SERVICE_ID,
                ExtendedAuthToken.build(serviceToken, security).toPlain());
        Log.d(TAG, "login succeed");
        for (AccountListener l : listeners()) {
            l.onLogin(userId, serviceToken, security);
        }
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSucceed(userId, serviceToken, security);
            mLoginCallback = null;
        }
        sendLocalBroadcast(new Intent("com.xiaomi.shop.action.on_login").putExtra("sid", AccountConstants.DEFAULT_SERVICE_ID)
                .putExtra("userId", userId).putExtra("serviceToken", serviceToken));
    }

    /**
     * Reaches this process only. Other processes learn of sign-in and logout through
     * SubProcessLoginManager.
     */
    private static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    void subProcessOnLogin(String authToken, String cUserId, String userId) {
        subProcessOnLogin(authToken, cUserId, userId, false);
    }

    void subProcessOnLoginSystem(String authToken, String cUserId, String userId) {
        subProcessOnLogin(authToken, cUserId, userId, true);
    }

    /**
     * Mirrors a sign-in made in another process, in memory only: nothing is stored, no local
     * broadcast is sent and no LoginCallback runs. When authToken does not parse, listeners get it
     * whole with a null security.
     */
    private void subProcessOnLogin(String authToken, String cUserId, String userId, boolean system) {
        accountId = userId;
        prefUserId = cUserId;
        isSystemLogin = system;
        isLogOut = false;
        ExtendedAuthToken token = ExtendedAuthToken.parse(authToken);
        for (AccountListener l : listeners()) {
            l.onLogin(userId, token == null ? authToken : token.authToken, token == null ? null : token.security);
        }
    }

    /**
     * Drops only the default service's cached token. accountId is left as is, so hasLogin stays
     * true.
     */
    public void invalidAuthToken() {
        PreferenceUtil.removePref(context(), PREF_SERVICE_TOKEN + AccountConstants.DEFAULT_SERVICE_ID);
        for (AccountListener l : listeners()) {
            l.onInvalidAuthonToken();
        }
    }

    public void logout() {
        // Captured before clearing, so the listeners and the on_logout broadcast fire only when a
        // user was signed in. A second logout notifies nobody.
        boolean wasLoggedIn = hasLogin();
        accountId = "";
        prefUserId = null;
        isLogOut = true;
        Context c = context();
        PreferenceUtil.removePref(c, PREF_USER_ID);
        PreferenceUtil.removePref(c, PREF_C_USER_ID);
        // The loop below clears tokens for WEB_SERVICE_IDS only; keys written for any other
        // service id stay in place.
        PreferenceUtil.removePref(c, PREF_PASS_TOKEN);
        for (String sid : WEB_SERVICE_IDS) {
            PreferenceUtil.removePref(c, PREF_SERVICE_TOKEN + sid);
        }
        setSystemLogin(false);
        if (wasLoggedIn) {
            for (AccountListener l : listeners()) {
                l.onLogout();
            }
            sendLocalBroadcast(new Intent("com.xiaomi.shop.action.on_logout"));
        }
    }

    /**
     * Logout asked for by the user: also tells the other processes.
     */
    public void logoutByUser() {
        // Local state is cleared first, then the other processes are told. Plain logout does not
        // tell them.
        logout();
        broadcastLogout();
    }

    public void broadcastLogin(boolean isSystemLogin, String authToken, String cUserId, String userId) {
        SubProcessLoginManager.getInstance().broadcastLogin(isSystemLogin, authToken, cUserId, userId);
    }

    public void broadcastLogout() {
        SubProcessLoginManager.getInstance().broadcastLogout();
    }

    public void regLoginBroadcastReceiver() {
        SubProcessLoginManager.getInstance().regLoginBroadcastReceiver();
    }
}
