/*
 * Exposes a React Native module that sends JavaScript events to per-type handler objects and gives
 * the script side device, user and network values. handleEvent reads type, name and data from the
 * incoming map and looks for a cached handler for that type. On first use it builds the handler by
 * reflection from the static type-to-class table, and falls back to one shared default handler
 * when the type is unknown or construction throws. constants(), getHeaders and getCachedLocation
 * read their values at the moment each is called, so constants() reports whatever bundle path
 * setBundlePath last stored (or the built-in default).
 */
package com.xiaomi.react.packages;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.ShopCookieManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.xiaomi.mirn_sdk.common.BaseCommonBridgeModule;
import com.xiaomi.react.packages.modules.DefaultEventHandler;
import com.xiaomi.react.packages.modules.ImageEventHandler;
import com.xiaomi.react.packages.modules.LinkingHandler;
import com.xiaomi.react.packages.modules.LocationHandler;
import com.xiaomi.react.packages.modules.MRNOnetrackHandler;
import com.xiaomi.react.packages.modules.MRNPermissonHandler;
import com.xiaomi.react.packages.modules.NotificationEventHandler;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.database.DatabaseEventHandler;
import com.xiaomi.react.packages.modules.network.NetworkHandler;
import com.xiaomi.react.packages.modules.pay.PayEventHandler;
import com.xiaomi.react.packages.modules.plugin.PluginNavigatorHandler;
import com.xiaomi.react.packages.modules.preference.PreferenceHandler;
import com.xiaomi.react.packages.modules.share.ShareHandler;
import com.xiaomi.react.packages.modules.shopping.AddCartEventHandler;
import com.xiaomi.react.packages.modules.statics.StatHandler;
import com.xiaomi.react.packages.modules.thirdpart.ThirdpartEventHandler;
import com.xiaomi.react.packages.modules.utils.NavBarUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.io.http.RequestConstants;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.XmAdUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonBridgeModule extends BaseCommonBridgeModule {
    /**
     * Sent to JavaScript as the pluginVersion constant, so changing it changes what scripts read
     * from constants().
     */
    private static final int REACT_PLUGIN_VERSION = 24;

    // 定义所有事件类型
    private static final String EVENT_TYPE_STAT = "checkpoint";
    private static final String EVENT_TYPE_NETWORK = "network";
    private static final String EVENT_TYPE_PREFERENCE = "preference";
    private static final String EVENT_TYPE_Navigation = "navigation";
    private static final String EVENT_TYPE_SHARE = "share";
    private static final String EVENT_TYPE_NOTIFICATION = "notification";   //通知相关
    private static final String EVENT_TYPE_IMAGE = "image";     //图片处理
    private static final String EVENT_TYPE_DATABASE = "database";   //数据库
    private static final String EVENT_TYPE_PAY = "pay";         //支付
    private static final String EVENT_TYPE_SHOPPING = "shopping";       //购物车
    private static final String EVENT_TYPE_LOCATION = "location";       //定位相关
    private static final String EVENT_TYPE_THIRDPART = "thirdPart";
    private static final String EVENT_TYPE_LINKING = "linking";     //拉起第三方任务
    private static final String EVENT_TYPE_PERMISSION = "permission";   //权限
    private static final String EVENT_TYPE_ONETRACK = "onetrack";   //onetrack

    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ENCODING_GZIP = "gzip";
    private static final String COOKIE = "Cookie";
    /**
     * Static, so every module instance shares one value; it stays at this default until
     * setBundlePath receives a non-empty directory.
     */
    private static String sBundlePath = "file:///.";
    /**
     * Maps each event type string sent from JavaScript to a handler class. Each class needs a
     * public constructor taking only a ReactApplicationContext, because createEventHandlerByType
     * looks up exactly that constructor. A type missing from this map is served by the default
     * handler.
     */
    private static final HashMap<String, Class> sEventHandlerClassMap = new HashMap<String, Class>() {
        {
            put(EVENT_TYPE_NETWORK, NetworkHandler.class);
            put(EVENT_TYPE_PREFERENCE, PreferenceHandler.class);
            put(EVENT_TYPE_Navigation, PluginNavigatorHandler.class);
            put(EVENT_TYPE_STAT, StatHandler.class);
            put(EVENT_TYPE_SHARE, ShareHandler.class);
            put(EVENT_TYPE_NOTIFICATION, NotificationEventHandler.class);
            put(EVENT_TYPE_IMAGE, ImageEventHandler.class);
            put(EVENT_TYPE_DATABASE, DatabaseEventHandler.class);
            put(EVENT_TYPE_PAY, PayEventHandler.class);
            put(EVENT_TYPE_SHOPPING, AddCartEventHandler.class);
            put(EVENT_TYPE_THIRDPART, ThirdpartEventHandler.class);
            put(EVENT_TYPE_LINKING, LinkingHandler.class);
            put(EVENT_TYPE_LOCATION, LocationHandler.class);
            put(EVENT_TYPE_PERMISSION, MRNPermissonHandler.class);
            put(EVENT_TYPE_ONETRACK, MRNOnetrackHandler.class);
        }
    };

    /**
     * Created lazily and shared by every type that has no mapping or whose handler failed to
     * construct.
     */
    private DefaultEventHandler defaultEventHandler;

    /**
     * Per-instance cache keyed by event type, so each handler is built once per module and later
     * events of that type reuse it. Unknown types are cached too, pointing at the default handler.
     */
    private HashMap<String, ReactBaseEventHandler> eventHandlerMap = new HashMap<>();

    public CommonBridgeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Null or empty input is ignored, so calling this with "" keeps the previous path.
     */
    public static void setBundlePath(String workingDir) {
        if (!TextUtils.isEmpty(workingDir)) {
            CommonBridgeModule.sBundlePath = workingDir;
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getCachedLocation() {
        // Joins the last stored latitude and longitude with a comma, e.g. 39.9 and 116.4 give
        // "39.9,116.4". Being blocking synchronous, JavaScript receives the string as a direct
        // return value rather than through a callback.
        return ShopApp.getLastBDLat() + "," + ShopApp.getLastBDLng();
    }

    @ReactMethod
    public void handleEvent(ReadableMap data, Callback callback) {
        // A null map is dropped silently and the callback is never invoked.
        if (data == null) {
            return;
        }

        SafeReadableMap safeReadableMap = new SafeReadableMap(data);
        String eventType = safeReadableMap.getString("type");
        String eventName = safeReadableMap.getString("name");
        ReadableMap eventData = safeReadableMap.getMap("data");

        // Example: the first event with type "share" misses the cache, builds a ShareHandler and
        // stores it, and the next "share" event reuses that instance. A type such as "foo" gets
        // the default handler, which is then cached under "foo" so the lookup is not repeated.
        ReactBaseEventHandler eventHandler = eventHandlerMap.get(eventType);
        if (eventHandler == null) {
            eventHandler = createEventHandlerByType(eventType);
            eventHandlerMap.put(eventType, eventHandler);
        }

        // The module never calls the callback itself; it passes it through, so the chosen handler
        // decides whether and when it runs.
        eventHandler.handleEvent(eventType, eventName, new SafeReadableMap(eventData), callback);
    }

    private ReactBaseEventHandler createEventHandlerByType(String eventType) {
        Class eventHandlerClass = sEventHandlerClassMap.get(eventType);
        if (eventHandlerClass != null) {
            try {
                // Any exception from the constructor lookup, the construction or the cast sends
                // the event to the default handler instead of failing the bridge call.
                return (ReactBaseEventHandler) eventHandlerClass.getConstructor(ReactApplicationContext.class)
                        .newInstance(getReactApplicationContext());
            } catch (Exception e) {
                return getOrCreateDefaultEventHandler();
            }
        } else {
            return getOrCreateDefaultEventHandler();
        }
    }

    /**
     * Returns the same instance on every call after the first, so all unmapped or failed types
     * share one handler.
     */
    private DefaultEventHandler getOrCreateDefaultEventHandler() {
        if (defaultEventHandler == null) {
            defaultEventHandler = new DefaultEventHandler(getReactApplicationContext());
        }

        return defaultEventHandler;
    }

    @Override
    public Map<String, Object> constants() {
        // Values such as userId and bundlePath are read when this method runs, so changes made
        // later are not in the map built here.
        MapBuilder.Builder builder = MapBuilder.builder();

        builder.put("bundlePath", sBundlePath);
        builder.put("userId", LoginManager.getInstance().getPrefUserId());
        builder.put("systemVersion", Device.SYSTEM_VERSION);
        builder.put("model", Device.MODEL);
        builder.put("device", Device.DEVICE);
        builder.put("deviceId", Device.IMEI);
        builder.put("channelId", Device.CHANNEL_ID);
        builder.put("channelValue", Device.CHANNEL_VALUE);
        builder.put("uuid", Device.UUID);
        builder.put("shopVersion", Device.SHOP_VERSION);
        builder.put("shopVersionString", Device.SHOP_VERSION_STRING);
        builder.put("serialNo", Device.SERIAL_NO);
        builder.put("pluginVersion", REACT_PLUGIN_VERSION);
        // Exposes the navigation bar height so script layouts can account for it.
        builder.put("navBarWindowHeight", NavBarUtils.getNavigationBarHeight());
        return builder.build();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getHeaders() {
        // A fresh map is built on every call, so network type, cookies and login-dependent flags
        // reflect the moment JavaScript asks.
        WritableMap headers = Arguments.createMap();

        headers.putString(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);

        headers.putString("Mishop-Client-Id", RequestConstants.Values.CLIENT_ID);
        headers.putString("Network-Stat",
                NetworkUtil.getnetworkTypeStr());
        headers.putString("Network-Carrier", Device.CARRIER);
        headers.putString("Screen-width-px",
                String.valueOf(ScreenInfo.getInstance().getScreenWidth()));
        headers.putString("Screen-height-px",
                String.valueOf(ScreenInfo.getInstance().getScreenHigth()));
        headers.putString("Screen-DensityDpi",
                String.valueOf(ScreenInfo.getInstance().getScreenDensitydpi()));
        headers.putString("Mishop-Client-VersionCode",
                String.valueOf(Device.SHOP_VERSION));
        headers.putString("Mishop-Client-VersionName",
                TextUtils.isEmpty(Device.SHOP_VERSION_STRING) ? "" : String
                        .valueOf(Device.SHOP_VERSION_STRING));
        headers.putString("Device-Id", DeviceUtil.getInstance()
                .getUniqueId());
        // The preference key is suffixed with the encrypted user id so each account keeps its own
        // setting. A missing preference counts as enabled and gives "1".
        headers.putString("Ai-Recommend-Status", PreferenceUtil
                .getBooleanPref(
                        ShopApp.instance,
                        "pref_ai_recommend_status" + LoginManager.iShopAccountManager
                                .getEncryptedUserId(), true) ? "1" : "0");

        // The optional headers below are added only when non-empty, so no blank value is sent for
        // them.
        String oaid = DeviceUtil.getInstance().getOAIDEncode();
        if (!TextUtils.isEmpty(oaid)) {
            // 如果oaid不为空，则添加到header中;
            headers.putString("Device-oaid", oaid);
        }
        headers.putString("device", DeviceUtil.getInstance().getDevice());

        // Boolean flags are sent as "1" or "0" strings, since every header value here is a string.
        headers.putString("Mishop-Is-Pad", RequestConstants.Values.IS_PAD ? "1"
                : "0");
        headers.putString("Mishop-Model", Device.MODEL);
        headers.putString("Android-Ver", String.valueOf(Build.VERSION.SDK_INT));

        // Guards against a null app instance before reading its channel id, and skips the header
        // when the id is empty.
        if (ShopApp.instance != null && !TextUtils.isEmpty(ShopApp.instance.channelId)) {
            headers.putString("Mishop-Channel-Id", ShopApp.instance.channelId);
        }

        //cookie 处理
        String cookies = ShopCookieManager.getCookies();
        if (!TextUtils.isEmpty(cookies)) {
            headers.putString(COOKIE, cookies);
        }

        //uuid处理
        String uuid = getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            headers.putString("Uuid", uuid);
        }

        //广告处理
        if (XmAdUtil.isXmAdChannel() || XmAdUtil.isXmAdChannelValid()) {
            headers.putString("Xm-Ad-Info", XmAdUtil.getXmAdInfo());
            headers.putString("Xm-Ad-Extra", XmAdUtil.getXmAdExtra());
        }
        return headers;
    }

    private String getUuid() {
        // Defaults to an empty string, so an unset preference leads getHeaders to omit the Uuid
        // header.
        return PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_header_uuid", "");
    }

    @Override
    public String moduleName() {
        return "MSRCTReactNativeModule";
    }
}
