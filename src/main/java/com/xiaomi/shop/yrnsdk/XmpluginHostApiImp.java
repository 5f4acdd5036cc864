/*
 * Implements the plugin host API on top of the shop app. Only a few calls do real work: the app
 * context, version values from AppCache, the Mi pass token, URL dispatch, login through a shop
 * fragment, a dev-mode flag, and a typed preference store. The preference store writes to the
 * "shared_pref" SharedPreferences file and keeps a map of every value it has written or read.
 * initial() creates the single instance in the inherited sXmPluginHostApi field. isTestEnv and
 * YPRNConfigCheck reach that instance through instance(), so initial() has to run first.
 */
package com.xiaomi.shop.yrnsdk;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.xiaomi.miot.store.api.IPayProvider;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.plugin.AccountInfo;
import com.xiaomi.plugin.AsyncCallback;
import com.xiaomi.plugin.Callback;
import com.xiaomi.plugin.OnUploadFinish;
import com.xiaomi.plugin.Parser;
import com.xiaomi.plugin.ProgressCallback;
import com.xiaomi.plugin.RedpointManager;
import com.xiaomi.plugin.RefreshServiceTokenCallback;
import com.xiaomi.plugin.Request;
import com.xiaomi.plugin.SPM;
import com.xiaomi.plugin.WxTouristAccount;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.plugin.location.ILocationListener;
import com.xiaomi.plugin.stat.TouchParams;
import com.xiaomi.plugin.stat.ViewParams;
import com.xiaomi.plugin.stat.VisibleParams;
import com.xiaomi.plugin.update.AppUpdateManager;
import com.xiaomi.shop.yrnsdk.core.CoreApi;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.youpin.app_sdk.url_dispatch.UrlDispatchManger;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.youpin_common.lifecycle.AppLifecycleManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Installed as the shared host by initial(). Every override from addPayFailedRecord to the end of
 * the class has an empty body or returns null, false or 0.
 */
public class XmpluginHostApiImp extends XmPluginHostApi {
    /**
     * Set by initial() from its isDebug argument and changeable later through setDevMode.
     * isTestEnv reads it to gate the test environment.
     */
    private boolean isDevMode;

    /**
     * Synchronized, so callers racing here create at most one instance. Any call after the first
     * returns at once and drops its isDebug argument, so the first call's value stands until
     * setDevMode is called.
     */
    public static synchronized void initial(Context context, boolean isDebug) {
        if (sXmPluginHostApi != null) {
            return;
        }
        sXmPluginHostApi = new XmpluginHostApiImp();
        sXmPluginHostApi.setDevMode(isDebug);
    }


    @Override
    public Application application() {
        // Hands out the static ShopApp instance itself rather than going through context().
        return ShopApp.instance;
    }

    @Override
    public int getAppVersionCode() {
        return AppCache.getAppVersionCode();
    }

    @Override
    public String getAppVersionName() {
        return AppCache.getAppVersionName();
    }

    @Override
    public Context context() {
        return ShopApp.getAppContext();
    }

    @Override
    public String getPassToken() {
      // A pass token is handed out only while CoreApi reports a Mi login. Otherwise callers get an
      // empty string, so they can test for emptiness instead of catching a failure.
      if(CoreApi.getInstance().isMiLoggedIn()){
       return CoreApi.getInstance().getMiPassToken();
        }
        return "";
    }



    @Override
    public void openUrl(String url) {
        // Passes a null activity and request code -1, so no result is expected back from the
        // opened page.
        openUrl(null, url, -1);
    }

    @Override
    public void openUrl(Activity activity, String url, int requestCode) {
        // All real URL opening in this class goes through UrlDispatchManger. The activity and
        // request code are passed through as given.
        UrlDispatchManger.instance().openUrl(activity, url, requestCode);
    }

    @Override
    public boolean isDevMode() {
        return isDevMode;
    }

    @Override
    public void setDevMode(boolean devMode) {
        this.isDevMode = devMode;
    }

    /**
     * Both login overloads call the private login(), which decides on its own which screen starts
     * the login flow.
     */
    @Override
    public void login(Context context) {
        login();
    }

    @Override
    public void login(Context context, String ticket) {
        login();
    }

    /**
     * Finds a BaseFragment to start login from. It first tries the fragment registered with
     * RNAppStoreApiManager. If there is none, it searches the current FragmentActivity for the
     * fragments tagged "TAG_CART" and then "TAG_MINE". When one is found its gotoLogin runs;
     * otherwise only an error is logged and the caller gets no signal.
     */
    private void login() {
        BaseFragment baseFragment = RNAppStoreApiManager.getInstance().getFragment();
        if (baseFragment == null) {
            Activity currentActivity;
            // The top activity from ShopApp is used only when it is a FragmentActivity. Otherwise
            // AppLifecycleManager's current activity is used, and the check below still rejects it
            // if it is not a FragmentActivity.
            if (ShopApp.instance.getTopActivity() instanceof FragmentActivity) {
                currentActivity = ShopApp.instance.getTopActivity();
            } else {
                currentActivity = AppLifecycleManager.getInstance().getCurrentActivity();
            }
            if (currentActivity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) currentActivity;
                Fragment fragment =
                        fragmentActivity.getSupportFragmentManager().findFragmentByTag("TAG_CART");
                // The cart fragment is preferred; the mine fragment is looked up only when no
                // "TAG_CART" fragment exists.
                if (fragment == null) {
                    fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("TAG_MINE");
                }
                // instanceof is false for null as well, so a missing fragment and a fragment of
                // another type are both skipped here.
                if (fragment instanceof BaseFragment) {
                    baseFragment = (BaseFragment) fragment;
                }
            }
        }
        if (baseFragment != null) {
            baseFragment.gotoLogin();
        } else {
            LogUtils.e("XmpluginHostApiImp", "login fragment is null! Pls check");
        }
    }

    /**
     * Opened on first use by either preference method. Both methods are synchronized on this
     * instance, so it is never opened twice at the same time.
     */
    SharedPreferences mSharedPreferences;
    /**
     * Read-through cache of preference values, checked before disk. It holds the original objects
     * passed to setPreferenceValue, even for types saved to disk as strings, and it lasts only for
     * the life of the process.
     */
    Map<String, Object> mmSharedPreferencesMap = new HashMap<>();

    @Override
    public synchronized void setPreferenceValue(String key, Object value) {
        // A null value or an empty key is ignored without a write. Passing null therefore cannot
        // clear a stored key.
        if (value == null || TextUtils.isEmpty(key)) return;
        if (mSharedPreferences == null) {
            // Opened lazily on first use.
            mSharedPreferences = context().getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        }
        // The runtime type picks the SharedPreferences setter. Any type not listed is saved as its
        // toString(). For example, a Double 1.5 is saved as "1.5" while the cache keeps the
        // Double. After a restart, getPreferenceValue(key, 2.0) takes the fallback branch and
        // returns the String "1.5". Each apply() saves to disk asynchronously.
        if (value instanceof String) {
            mSharedPreferences.edit()
                    .putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            mSharedPreferences.edit()
                    .putInt(key, (int) value).apply();
        } else if (value instanceof Boolean) {
            mSharedPreferences.edit()
                    .putBoolean(key, (boolean) value).apply();
        } else if (value instanceof Long) {
            mSharedPreferences.edit()
                    .putLong(key, (long) value).apply();
        } else if (value instanceof Float) {
            mSharedPreferences.edit()
                    .putFloat(key, (float) value).apply();
        } else {
            mSharedPreferences.edit()
                    .putString(key, value.toString()).apply();
        }
        // Updated after the edit is queued, so a read that follows gets this exact object without
        // touching disk.
        mmSharedPreferencesMap.put(key, value);
    }

    @Override
    public synchronized Object getPreferenceValue(String key, Object defaultValue) {
        // An empty key returns null, not defaultValue.
        if (TextUtils.isEmpty(key)) return null;
        if (mSharedPreferences == null) {
            mSharedPreferences = context().getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        }

        // A cached value is returned whatever the type of defaultValue. If 5 was stored as an
        // Integer, a call with a String default still returns Integer 5, and a caller that casts
        // must expect that.
        Object value = mmSharedPreferencesMap.get(key);
        if (value != null) {
            return value;
        }

        // The type of defaultValue picks the getter, and a null default is read as a String with a
        // null fallback. If the stored value has a different type, the SharedPreferences getters
        // throw ClassCastException.
        if (defaultValue == null || defaultValue instanceof String) {
            value = mSharedPreferences.getString(key, (String) defaultValue);

        } else if (defaultValue instanceof Integer) {
            value = mSharedPreferences.getInt(key, (int) defaultValue);

        } else if (defaultValue instanceof Boolean) {
            value = mSharedPreferences.getBoolean(key, (boolean) defaultValue);

        } else if (defaultValue instanceof Long) {
            value = mSharedPreferences.getLong(key, (long) defaultValue);

        } else if (defaultValue instanceof Float) {
            value = mSharedPreferences.getFloat(key, (float) defaultValue);

        } else {
            // Defaults of types not listed are turned into strings, so the result here is always a
            // String.
            value = mSharedPreferences.getString(key, defaultValue.toString());
        }
        // The result is cached even when it is only the default. For example,
        // getPreferenceValue("k", 3) on a missing key caches 3, and a later
        // getPreferenceValue("k", 7) returns 3. A null result is cached as null, which the check
        // above treats as a miss, so the next call reads from disk again.
        mmSharedPreferencesMap.put(key, value);
        return value;
    }

    @Override
    public boolean isTestEnv() {
        // True only when the stored "isTestEnv" flag and dev mode are both true. A build with dev
        // mode off reports false even if the flag was saved as true. The result is unboxed to
        // boolean, so a flag stored as a non-Boolean object makes this throw ClassCastException.
        return (boolean) instance().getPreferenceValue("isTestEnv", false) && instance().isDevMode();
    }


    @Override
    public void addPayFailedRecord(String str, String str1, String str2) {

    }

    @Override
    public void addAdTouchRecord(String str, String str1, String str2, String str3) {

    }

    @Override
    public void addAdViewRecord(String str, String str1, String str2, String str3) {

    }

    @Override
    public void addBadgeUpdateListener(RedpointManager.BadgeUpdateListener badgeUpdateListener) {

    }

    @Override
    public void addTouchRecord(TouchParams touchParams) {

    }

    @Override
    public void addTouchRecord(String str, String str1, String str2) {

    }

    @Override
    public void addViewEndRecord() {

    }

    @Override
    public void addViewRecord(ViewParams viewParams) {

    }

    @Override
    public void addViewRecord(String str, String str1, String str2, int i2) {

    }

    @Override
    public void addVisibleRecord(VisibleParams visibleParams) {

    }

    @Override
    public void addVisibleRecord(String str, String str1, String str2) {

    }

    @Override
    public void addWxPayProvider() {

    }

    /**
     * Returns null, so callers of appId get no identifier from this host.
     */
    @Override
    public String appId() {
        return null;
    }

    @Override
    public void clearBadge() {

    }

    @Override
    public String createSpm(String str, String str1, String str2) {
        return null;
    }

    @Override
    public void downloadFile(String url, String filePath, ProgressCallback<Void> progressCallback) {

    }

    @Override
    public void downloadFileWithRange(String str, long j2, String str1, ProgressCallback<Void> progressCallback) {

    }

    @Override
    public void enableBlackTranslucentStatus(Window window) {

    }

    @Override
    public void enableWhiteTranslucentStatus(Window window) {

    }

    @Override
    public void getAccountInfo(Callback<AccountInfo> callback) {

    }

    @Override
    public void getAccountInfo(boolean z, Callback<AccountInfo> callback) {

    }

    @Override
    public void getAccountInfoNotCache(Callback<AccountInfo> callback) {

    }

    @Override
    public String getAccountId() {
        return null;
    }

    @Override
    public String getEncryptedAccountId() {
        return null;
    }

    @Override
    public AppUpdateManager getAppUpdateManager() {
        return null;
    }

    /**
     * Every badge count overload reports 0.
     */
    @Override
    public int getBadgeCount() {
        return 0;
    }

    @Override
    public int getBadgeCount(String str) {
        return 0;
    }

    @Override
    public int getBadgeCount(String str, String str1) {
        return 0;
    }

    /**
     * Both fragment lookups by URL return null, so callers get no fragment to attach.
     */
    @Override
    public Fragment getFragmentByUrl(Activity activity, String url, boolean setCach) {
        return null;
    }

    @Override
    public Fragment getRNFragmentByUrl(Activity activity, String url) {
        return null;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getCurrentPage() {
        return null;
    }

    @Override
    public String getCurrentPageUrl() {
        return null;
    }

    @Override
    public String getIMEI() {
        return null;
    }

    @Override
    public void getLocationInfo(ILocationListener iLocationListener) {

    }

    @Override
    public int getPageModel() {
        return 0;
    }

    @Override
    public IPayProvider getPay(String str) {
        return null;
    }

    @Override
    public void getPwdCaptchaImage(String str, AsyncCallback<Pair<Bitmap, String>, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public RedpointManager getRedpointManager() {
        return null;
    }

    @Override
    public int getStatusHeight(Context context) {
        return 0;
    }

    @Override
    public String getUserAgent() {
        return null;
    }



    @Override
    public boolean hasAnomalousBar() {
        return false;
    }

    /**
     * Reports every switch as off.
     */
    @Override
    public boolean hasSwitch(String str) {
        return false;
    }

    @Override
    public void httpRequest(String str, String str1, HashMap<String, String> hashMap, HashMap<String, String> hashMap2, Callback<byte[]> callback) {

    }

    /**
     * Reports no account login whatever CoreApi holds; only getPassToken consults CoreApi's login
     * state in this class.
     */
    @Override
    public boolean isAccountLogined() {
        return false;
    }

    @Override
    public boolean isCurrentInShop() {
        return false;
    }

    @Override
    public boolean isNeedAnim() {
        return false;
    }



    @Override
    public boolean isReactNativeDebug() {
        return false;
    }

    @Override
    public boolean isSetPassword() {
        return false;
    }

    @Override
    public boolean isTranslucentStatusEnabled() {
        return false;
    }

    @Override
    public boolean isTranslucentStatusbarEnable() {
        return false;
    }

    @Override
    public boolean isYoupinHost(String str) {
        return false;
    }

    /**
     * The callback is not invoked.
     */
    @Override
    public void logout(Callback<Void> callback) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void openChangePasswordPage(Activity activity, int i2) {

    }

    @Override
    public void openH5UserHome() {

    }

    @Override
    public void setTitleBarPadding(View view) {

    }



    /**
     * Unlike openUrl(String), this overload does not reach UrlDispatchManger and opens nothing.
     */
    @Override
    public void openUrl(String url, SPM spm) {

    }

    @Override
    public void openWeexDevTool(String str) {

    }

    @Override
    public void overridePendingTransition(Activity activity, String s, String s1) {

    }

    @Override
    public void refreshUserInfoMap() {

    }

    @Override
    public String registerAppKey() {
        return null;
    }

    @Override
    public void registerSharedValueChangeListener(String str, SharedValueListener sharedValueListener) {

    }

    @Override
    public void removeBadgeUpdateListener(RedpointManager.BadgeUpdateListener badgeUpdateListener) {

    }

    @Override
    public void removeValue(String str, String str2) {

    }

    /**
     * The runnable is neither run nor posted to any thread.
     */
    @Override
    public void runOnUiThread(Runnable runnable) {

    }

    @Override
    public void sendMijiaShopRequest(String str, List<Request> list, boolean z) {

    }

    @Override
    public void sendNetLog(Context context) {

    }

    @Override
    public <T> void sendRawMijiaShopRequest(String str, String str2, String str3, String str4, File file, Callback<T> callback, Parser<T> parser, boolean z) {

    }

    @Override
    public <T> void sendRawMijiaShopRequest(String str, String str2, String str3, Callback<T> callback, Parser<T> parser, boolean z) {

    }

    @Override
    public void sendRequestWithHeader(String str, String str2, HashMap<String, String> hashMap, String str3, boolean z, boolean z2, AsyncCallback<String, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public void sendYouPinNewRequest(String str, String str2, String str3, boolean z, boolean z2, AsyncCallback<String, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public void setBadge(String str, String str2, int i2) {

    }

    @Override
    public void setCommondClipperText(String text) {

    }

    @Override
    public void setNeedAnim(boolean needAnim) {

    }

    @Override
    public void setPageModel(int pageModel) {

    }

    @Override
    public void setReactNativeDebug(boolean reactNativeDebug) {

    }

    @Override
    public void setSharedValue(String str, String str2, Callback<Void> callback) {

    }

    @Override
    public void setSharedValue(String str, String str2, Object obj) {

    }

    @Override
    public void setTextViewFont(int i2, TextView textView) {

    }

    @Override
    public void showNotification(String str, String str2, int i2, PendingIntent pendingIntent) {

    }

    @Override
    public String statGetSpmref(String str) {
        return null;
    }

    @Override
    public void stopLocation() {

    }

    /**
     * Returns null rather than an empty list, so callers that iterate the result must check for
     * null first.
     */
    @Override
    public List<String> supportPayList() {
        return null;
    }

    @Override
    public void unregisterSharedValueChangeListener(String str, SharedValueListener sharedValueListener) {

    }

    @Override
    public void updateSetPasswordInfo(Callback<Boolean> callback) {

    }

    @Override
    public void uploadStatic(boolean b) {

    }

    @Override
    public void uploadXLogFile() {

    }

    @Override
    public void uploadXLogFile(OnUploadFinish onUploadFinish) {

    }

    @Override
    public void getSharedValue(String str, Callback<String> callback) {

    }

    @Override
    public boolean isPassportStaging(Context context) {
        return false;
    }

    @Override
    public void setPassportStaging(Context context, boolean passportStaging) {

    }

    @Override
    public boolean isWxTouristLogin() {
        return false;
    }

    @Override
    public void getWxTouristAccountInfo(Callback<WxTouristAccount> callback) {

    }

    @Override
    public void isWXBind(AsyncCallback<Boolean, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public void bindWx(AsyncCallback<Void, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public void unbindWX(AsyncCallback<Void, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public void scanBanner(String str, Callback<String> callback) {

    }

    @Override
    public void updateUserNickName(String str, AsyncCallback<Void, com.xiaomi.plugin.Error> asyncCallback) {

    }

    /**
     * Returns null for every key; the callback overload of getSharedValue likewise never calls
     * back.
     */
    @Override
    public Object getSharedValue(String str, String str2) {
        return null;
    }

    @Override
    public void refreshServiceToken(RefreshServiceTokenCallback refreshServiceTokenCallback) {

    }

    @Override
    public HashMap<String, Object> getUserInfoMap() {
        return null;
    }

    @Override
    public void updatePortrait(String str, AsyncCallback<String, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public int startChat(Context context, Map<String, String> map) {
        return 0;
    }

    @Override
    public void routeToPhoneBind(AsyncCallback<Void, com.xiaomi.plugin.Error> asyncCallback) {

    }

    @Override
    public void addInfoRecord(String str, String str1, String str2, String str3, String str4) {

    }

    @Override
    public void addPaySuccessRecord(String str, String str1, String str2) {

    }

    @Override
    public void addRecord(String str, String str1, String str2, Object obj, Map<String, Object> map, String str3) {

    }

    @Override
    public void addRecord(String str, String str1, String str2, Object obj, Map<String, Object> map, boolean z) {

    }

    @Override
    public void addTouchRecord1(String str, String str1, String str2) {

    }

    @Override
    public void addTouchRecord1(String str, String str1, String str2, String str3) {

    }

    @Override
    public void addTouchRecord1WithPage(String str, String str1, String str2, String str3, String str4) {

    }

    @Override
    public void addTouchRecord2(String str, String str1, String str2, String str3) {

    }

    @Override
    public void addTouchRecord2(String str, String str1, String str2, String str3, String str4) {

    }

    @Override
    public void addTouchRecordWithPage(String str, String str1, String str2, String str3) {

    }

    @Override
    public void addTouchRecordWithPage(String str, String str1, String str2, String str3, String str4) {

    }

    @Override
    public void addTouchRecordWithPageAndScm(String str, String str1, String str2, String str3, String str4) {

    }

    @Override
    public void addVisibleRecord(String str, String str1, String str2, String str3) {

    }

    @Override
    public void addVisibleRecord(String str, String str1, String str2, String str3, String str4) {

    }

    @Override
    public void addVisibleRecordWithPage(String str, String str1, String str2, String str3) {

    }

    @Override
    public boolean sendJsEvent(String str, Map<String, Object> map) {
        return false;
    }

    /**
     * An empty body and an empty return statement behave the same, like the empty overrides above.
     */
    @Override
    public <T> void sendMijiaShopRequest(String s, JsonObject jsonObject, Callback<T> requestCallback, Parser<T> modelParser, boolean isNewModel) {
        return;
    }

    @Override
    public void sendMijiaShopTradeRequest(String s, String s1, AsyncCallback<String, com.xiaomi.plugin.Error> callback) {
        return;
    }

    @Override
    public void sharePicOrVideo(Context context, String s, String s1, String s2) {
        return;
    }

    @Override
    public void share(Context context, String text) {
        return;
    }

    @Override
    public void syncHomeServerTime(long time) {
        return;
    }

    @Override
    public void syncServerTime() {
        return;
    }

    @Override
    public com.xiaomi.plugin.account.MiServiceTokenInfo getMiServiceToken(String s) {
        return null;
    }

    @Override
    public void logout(int i, Callback<Void> callback) {
        return;
    }

    @Override
    public void openUrlFromMainTab(String url) {
        return;
    }

    /**
     * Reports a server time of 0; neither sync method records a time.
     */
    @Override
    public long getServerTime() {
        return 0;
    }

    @Override
    public void updateProductIdMap() {
        return;
    }
}
