/*
 * Serves as the process-wide Application: it holds the static instance, sets up shared services,
 * and keeps a stack of live activities through lifecycle callbacks. Account events from
 * LoginManager update push accounts, client-info reports and cookies, with cookie work done on
 * ThreadPool. Foreground and background changes are kept in isAppHidden and lastTrim, both saved
 * to preferences, so client info is posted again after a long hidden spell. Two location sources
 * write city, province and coordinates into preferences. One of the three init methods must run
 * first, because the static helpers all read instance.
 */
package com.xiaomi.shop2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mishop.pushapi.PushClient;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.alive.AliveScheduledHelper;
import com.xiaomi.shop2.fragment.BaseFragment;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.model.LaunchLandingInfo;
import com.xiaomi.shop2.model.Location;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.shop2.util.AESUtil;
import com.xiaomi.shop2.util.ALbsUtil;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.JrManager;
import com.xiaomi.shop2.util.LbsUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ThreadPool;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopApp extends MultiDexApplication implements LoginManager.AccountListener {

    /**
     * Assigned by each init method; getContext and getAppContext return null until then, and the
     * static helpers below would pass null to their libraries.
     */
    public static ShopApp instance;

    /**
     * Each share API is built on first request by its getInstance method and then reused for the
     * rest of the process.
     */
    private static IWXAPI wxAPI = null;
    private static Tencent tencent = null;
    private static IWeiboShareAPI weibo = null;

    /**
     * Set before the cookie task is queued, so a second initIfHaveNot call queues nothing, even
     * while the first task is still running.
     */
    private static boolean sIsCookiesInited;

    public static ShopPushMessageReceiver.PushMsgHandler pushMsgHandler;

    // push service related
    public static String cityName;
    private Location location;
    /**
     * The same id and key are passed to both MiPushClient.registerPush and PushClient.register.
     */
    private final static String APP_ID = "YOUR_MIPUSH_APP_ID";
    private final static String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Persists isAppHidden so onInit can restore it after the process restarts.
     */
    public static final String PREF_SCREEN_HIDDEN = "screen_hidden";
    public static final String PREF_LAST_POSTCLIENT_INFO_TIME = "last_postclient_info_time";
    /**
     * Milliseconds, so 120000 is two minutes; activityResumed compares hidden time against it.
     */
    public static final long POSTCLIENTINFO_INTERVAL = 120000;

    public String channelId = "";

    /**
     * Rebuilt on the main looper by every init method; volatile so other threads see the latest
     * handler.
     */
    public static volatile Handler sApplicationHandler;

    // launch and landing state set by the splash, deep-link and push paths
    public String channelIdForLandPage = "";
    public String utm = "";
    public String cps = "";
    public int mHomePageIndex = 0;
    public boolean mIsCategoryFragment;
    public int mCategoryPosition;
    public boolean mShouldCalculateTime;
    public boolean hasShowUpdateDialog;
    public static String sCurrentPluginPath = "";
    public static boolean sSupportNorlaTix = false;
    public static long logout_event_time = 0;
    private LaunchLandingInfo mLaunchLandingInfo;
    /**
     * Ordered by creation time, with the most recently created activity on top; only
     * mActivityStackCallbacks changes it.
     */
    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Debug server hosts and logs only in a debuggable build.
     */
    public static boolean isUserDebug() {
        return instance != null && (instance.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static ShopPushMessageReceiver.PushMsgHandler getPushMsgHandler() {
        return pushMsgHandler;
    }

    public Stack<Activity> getCurrentActivityStack() {
        return mActivityStack;
    }

    /**
     * The last created activity that is still alive and not finishing, or null.
     */
    public Activity getTopActivity() {
        // Scans down from the top and skips finishing activities; for a stack [A, B] where B is
        // finishing, A is returned.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity a = mActivityStack.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public Activity getTopActivityWithAll() {
        // Unlike getTopActivity, this returns the top entry even if it is finishing.
        return mActivityStack.isEmpty() ? null : mActivityStack.peek();
    }

    /**
     * True until the first run has been recorded by a launch.
     */
    public boolean isFirstTimeLaunchApp() {
        // Defaults to true when the key has never been written.
        return PreferenceUtil.getBooleanPref(this, "pref_first_time_launch_app", true);
    }

    public void setLaunchLandingInfo(LaunchLandingInfo info) {
        mLaunchLandingInfo = info;
    }

    public LaunchLandingInfo getLaunchLandingInfo() {
        return mLaunchLandingInfo;
    }

    public void clearLaunchLandingInfo() {
        mLaunchLandingInfo = null;
    }

    public void updateUserLocation() {
        updateLocation();
    }

    public void stopUpdateUserLocation() {
    }

    /**
     * Removing before pushing keeps each activity in the stack once; if it is created again, it
     * moves to the top. Destroyed activities are dropped.
     */
    private final ActivityLifecycleCallbacks mActivityStackCallbacks = new ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, android.os.Bundle b) { mActivityStack.remove(activity); mActivityStack.push(activity); }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, android.os.Bundle b) { }
        @Override public void onActivityDestroyed(Activity activity) { mActivityStack.remove(activity); }
    };

    /**
     * Sets instance first because later steps and static helpers read it. If no time was saved,
     * lastTrim falls back to the current elapsedRealtime, so a fresh install does not count as
     * hidden for a long time.
     */
    public void onInit() {
        instance = this;
        sActivityVisible = false;
        sApplicationHandler = new Handler(instance.getMainLooper());
        // Registered here so that activities created after init are tracked; in processes started
        // through the other init methods the stack stays empty.
        registerActivityLifecycleCallbacks(mActivityStackCallbacks);
        Device.init(this);
        ScreenInfo.getInstance().initialScreenInfo(this);
        com.xiaomi.shop2.utils.UIAdapter.getInstance().initAdapter();
        PicUtil.getInstance().init(this);
        RequestQueueManager.getInstance().init(this);
        LoginManager.init(this);
        // Must follow LoginManager.init so this instance receives onLogin, onLogout and
        // onInvalidAuthonToken.
        LoginManager.getInstance().addLoginListener(this);
        AliveScheduledHelper.getInstance().init(instance);
        pushMsgHandler = new ShopPushMessageReceiver.PushMsgHandler();
        cityName = PreferenceUtil.getStringPref(instance, "cityName", "");
        DeviceUtil.getInstance().init(this);
        isAppHidden = PreferenceUtil.getBooleanPref(this, PREF_SCREEN_HIDDEN, false);
        lastTrim = PreferenceUtil.getLongPref(this, PREF_LAST_POSTCLIENT_INFO_TIME, SystemClock.elapsedRealtime());
        channelId = "";
    }

    /**
     * Reduced setup for the push process: no activity tracking, screen or picture setup, alive
     * helper or push handler.
     */
    public void onInitPushProcess() {
        instance = this;
        sApplicationHandler = new Handler(instance.getMainLooper());
        Device.init(this);
        RequestQueueManager.getInstance().init(this);
        LoginManager.init(this);
        cityName = PreferenceUtil.getStringPref(instance, "cityName", "");
        DeviceUtil.getInstance().init(this);
    }

    /**
     * Same reduced setup as the push process, used by the plugin-update process.
     */
    public void onInitPluginUpdateProcess() {
        instance = this;
        sApplicationHandler = new Handler(instance.getMainLooper());
        Device.init(this);
        RequestQueueManager.getInstance().init(this);
        LoginManager.init(this);
        cityName = PreferenceUtil.getStringPref(instance, "cityName", "");
        DeviceUtil.getInstance().init(this);
    }

    /**
     * Starts push, both location sources, stats and native crash reports. onInit does not call this.
     */
    public void initCta() {
        // PushClient is initialised before initPush, which calls PushClient.getInstance.
        PushClient.init(instance);
        initPush();
        updateLocation();
        updateBaiduLoaction();
        initStatService();
        com.xiaomi.shop2.monitor.CrashUtil.init(instance);
    }

    /**
     * init http push
     */
    public static void initPush() {
        // Push is on unless the user turned it off. The off path unregisters MiPush, clears the
        // reg id kept on the server, and unregisters PushClient.
        if (PreferenceUtil.getBooleanPref(instance, "pref_key_enable_push", true)) {
            MiPushClient.registerPush(instance, APP_ID, APP_KEY);
            initMiShopPush();
        } else {
            MiPushClient.unregisterPush(instance);
            MiPushRegIdManager.getInstance().clearRegIdOfServer();
            PushClient.getInstance().unregister();
        }
    }

    public static void initMiShopPush() {
        // A user who is not logged in, or who has no extended token, registers with empty user id
        // and token strings.
        String userId = "";
        String token = "";
        if (LoginManager.getInstance().hasLogin()) {
            userId = LoginManager.getInstance().getAccountId();
            ExtendedAuthToken eToken = LoginManager.getInstance().getExtendedAuthToken("eshopmobile");
            if (null != eToken) {
                token = eToken.authToken;
            }
        }
        PushClient.getInstance().register(APP_ID, APP_KEY, userId, token);
        // Topics and accept time are set only after registration has been requested.
        ShopPushReceiver.setTopics();
        ShopPushReceiver.setAcceptTime();
    }

    protected void initStatService() {
        StatService2.initService();
        StatService2.setExceptionOn(true);
    }

    public void postClientStateInfo() {
        // A null user id is sent as an empty string; otherwise the id is AES-encrypted and
        // Base64-encoded before it goes to StatService with the device IMEI.
        String u = LoginManager.getInstance().getPrefUserId();

        try {
            if(u == null) {
                u = "";
            } else {
                u = Coder.encodeBase64(AESUtil.encrypt(u.getBytes("utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StatService.onPostClientInfo(this, true, u, new HashMap<String, String>(), Device.IMEI);
    }

    public void onExit() {
    }

    /**
     * 初始化话cookies
     */
    public static void initIfHaveNot() {
        if (!sIsCookiesInited) {
            sIsCookiesInited = true;
            initCookies();
        }
    }

    /**
     * 初始化cookies
     */
    private static void initCookies() {
        // Runs on ThreadPool rather than the caller's thread. Setting cookies are applied before
        // login cookies.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                BaseFragment.initSettingCookies(instance);
                BaseFragment.setLoginCookies(instance);
            }
        });
    }

    /**
     * 初始化并获取新浪微博分享API
     *
     * @return IWeiboShareAPI
     */
    public static IWeiboShareAPI getInstanceWEIBO() {
        // Created and registered once; later calls return the cached object without registering
        // again.
        if (weibo == null) {
            weibo = WeiboShareSDK.createWeiboAPI(instance, "YOUR_WEIBO_APP_KEY");
            weibo.registerApp();
        }
        return weibo;
    }

    /**
     * 初始化并获取微信API
     *
     * @return IWXAPI
     */
    public static IWXAPI getInstanceWXAPI() {
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(instance, "YOUR_WECHAT_APP_ID", true);
            wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxAPI;
    }

    /**
     * 初始化并获取QQ API，失败时返回null
     *
     * @return Tencent
     */
    public static Tencent getInstanceQQAPI() {
        // If createInstance throws, the exception is logged and null is returned; tencent stays
        // null, so the next call tries again.
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", instance);
            }
            return tencent;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onLogin(String accountId, String authToken, String security) {
        // Binds push to the account, reports client info with the encrypted id, tells JrManager
        // the login succeeded, and then sets login cookies off the calling thread.
        ShopPushMessageReceiver.setAlias(accountId);
        PushClient.getInstance().addUserAccount(accountId, authToken);
        postClientStateInfo();
        JrManager.getInstance().notifyLoginResult(this, Activity.RESULT_OK);
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                BaseFragment.setLoginCookies(instance);
            }
        });
    }

    @Override
    public void onInvalidAuthonToken() {
        // Clears push bindings. The cookie task removes login cookies before setting them again,
        // so both steps run in order on one worker thread.
        ShopPushMessageReceiver.unsetAlias();
        PushClient.getInstance().removeAllUserAccounts();
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                BaseFragment.removeLoginCookies(instance);
                BaseFragment.setLoginCookies(instance);
            }
        });
    }

    @Override
    public void onLogout() {
        ShopPushMessageReceiver.unsetAlias();
        PushClient.getInstance().removeAllUserAccounts();
        // Posts client info with an empty user id, the same as postClientStateInfo does when no id
        // is stored.
        StatService.onPostClientInfo(this, true, "", new HashMap<String, String>(), Device.IMEI);
        JrManager.getInstance().notifyLogoutResult(this);
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                BaseFragment.removeLoginCookies(instance);
            }
        });
    }

    public static int sShoppingCount = -1;

    public void updateShopingCount() {
        // Sent through LocalBroadcastManager, so only receivers in this process get the counter
        // event.
        Intent intent = new Intent("Event.ShopCounterUpdateEvent");
        LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
    }

    public void updateShopingCount(String[] vTypes) {
        Intent intent = new Intent("Event.ShopCounterUpdateEvent");
        // The type array rides along as the "type" extra, so receivers can tell which counters
        // changed.
        intent.putExtra("type", vTypes);
        LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
    }

    public static long invalidate_event_time = 0;

    /**
     * Stores time since boot in milliseconds and returns the same value, so callers can keep
     * lastTrim equal to the saved preference.
     */
    public long saveLastpostClientStateInfoTime() {
        long cur = SystemClock.elapsedRealtime();
        PreferenceUtil
                .setLongPref(this, PREF_LAST_POSTCLIENT_INFO_TIME, cur);
        return cur;
    }

    private static boolean sActivityVisible = false;
    /**
     * Time when the app was last marked hidden or last resumed; compared with elapsedRealtime in
     * activityResumed.
     */
    static long lastTrim = SystemClock.elapsedRealtime();
    static boolean isAppHidden = false;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // onTrimMemory can arrive before onInit has set instance, and the preference writes below
        // need it.
        if (instance == null)
            return;
        // TRIM_MEMORY_UI_HIDDEN and every higher level mark the app hidden. Only the first
        // transition records the time, so repeated trims do not move lastTrim forward.
        if (!isAppHidden && level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isAppHidden = true;
            PreferenceUtil.setBooleanPref(instance, PREF_SCREEN_HIDDEN, isAppHidden);
            lastTrim = instance.saveLastpostClientStateInfoTime();
        }
    }

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static boolean hasInitCta = false;
    public boolean isResume = true;

    /**
     * Worked example: hidden with lastTrim = 1,000,000. A resume at 1,150,000 gives a gap of
     * 150,000, which is more than 120,000, so client info is posted. A resume at 1,100,000 posts
     * nothing. After a reboot cur may be 50,000, which is below lastTrim, so it also posts.
     */
    public void activityResumed() {
        long cur = SystemClock.elapsedRealtime();
        sActivityVisible = true;
        // post client info again when coming back after being hidden longer than the interval, or
        // after a reboot restarted the clock below the saved time
        if (instance != null && isAppHidden && (cur < lastTrim || (cur - lastTrim) > POSTCLIENTINFO_INTERVAL)) {
            instance.onAppResume();
            instance.postClientStateInfo();
            instance.saveLastpostClientStateInfoTime();
            PushClient.getInstance().checkAlive();
        }


        // Runs on every resume, whether or not a post happened, so the next hidden period is timed
        // from now.
        isAppHidden = false;
        PreferenceUtil.setBooleanPref(instance, PREF_SCREEN_HIDDEN, isAppHidden);
        lastTrim = cur;

        AliveScheduledHelper.getInstance().activityResumed();
        postAdMessageAgain();
    }

    public Message mAdPushMessage;

    /**
     * The message object must be JSON whose "content" string is itself JSON with invalid_time in
     * seconds. A missing invalid_time reads as 0, so the message is never reposted. A missing
     * content string makes new JSONObject throw, and that exception is caught.
     */
    private void postAdMessageAgain() {
        if (mAdPushMessage != null) {
            if (mAdPushMessage.obj != null) {
                String mgsStr = mAdPushMessage.obj.toString();
                JSONObject obj;
                try {
                    obj = new JSONObject(mgsStr);
                    String content = obj.optString("content");
                    JSONObject contentObj = new JSONObject(content);
                    long invadateTime = contentObj.optLong("invalid_time");
                    long curTime = System.currentTimeMillis() / 1000;
                    if (invadateTime >= curTime) {
                        // Posted 500 ms later. The runnable checks mAdPushMessage again because
                        // the field may be cleared before it runs.
                        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdPushMessage != null) {
                                    EventBus.getDefault().post(mAdPushMessage);
                                }
                            }
                        }, 500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void activityPaused() {
        sActivityVisible = false;
        // onTrimMemory does not exist before API 14, so on older systems pausing is what marks the
        // app hidden and records the time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && instance != null) {
            isAppHidden = true;
            PreferenceUtil.setBooleanPref(instance, PREF_SCREEN_HIDDEN, isAppHidden);
            lastTrim = instance.saveLastpostClientStateInfoTime();
        }
    }

    /**
     * 应用隐藏超过上报间隔后重新回到前台时调用
     */
    public void onAppResume() {
    }

    public void setLocation(Location location) {
        // A null location is ignored, so the last known location and city stay in place.
        if (location != null) {
            this.location = location;
            updateCity(location);
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * udpate location
     */
    public void updateLocation() {
        // A new ALbsUtil is started on each call. Errors are ignored, which leaves the previous
        // location unchanged.
        ALbsUtil alb = new ALbsUtil(this);
        alb.startLbs(new ALbsUtil.ALbsListener() {

            @Override
            public void OnLocationUpdated(Location location) {
                setLocation(location);
            }

            @Override
            public void OnError(int errorCode, String errorInfo) {
            }
        });

    }

    private void updateCity(Location location) {
        if (location != null && location.aMapLocation != null) {
            String city = location.aMapLocation.getCity();
            // Subscribes to the topic "t" plus the city only when the city is non-empty and
            // differs from the cached value, so the same city is not subscribed again on every
            // fix.
            if (!TextUtils.isEmpty(city) && !TextUtils.equals(cityName, city)) {
                cityName = city;
                PreferenceUtil.setStringPref(instance, "cityName", cityName);
                PushClient.getInstance().subscribe("t" + city);
            }
        }
    }

    private void updateBaiduLoaction() {
        LbsUtil lbs = new LbsUtil(this);
        // Province is saved only when non-empty, while lat and lng are always saved as
        // String.valueOf text. The callback's cityName parameter shadows the static field, which
        // this callback leaves unchanged.
        lbs.startLbs(new LbsUtil.LbsCallbackInterface() {
            @Override
            public void locate(String provinceName, String cityName, String district, String address, double lat, double lng) {
                if (!TextUtils.isEmpty(provinceName))
                    PreferenceUtil.setStringPref(instance, "bd_province_name", provinceName);
                PreferenceUtil.setStringPref(instance, "bd_last_lat", String.valueOf(lat));
                PreferenceUtil.setStringPref(instance, "bd_last_lng", String.valueOf(lng));
            }
        });
    }

    public static String getLastBDProviceName() {
        // Returns an empty string until a location callback has stored a province.
        return PreferenceUtil.getStringPref(instance, "bd_province_name", "");
    }

    public static String getLastBDLng() {
        // Holds the String.valueOf form of the last longitude, or an empty string if none was
        // stored.
        return PreferenceUtil.getStringPref(instance, "bd_last_lng", "");
    }

    public static String getLastBDLat() {
        return PreferenceUtil.getStringPref(instance, "bd_last_lat", "");
    }
}
