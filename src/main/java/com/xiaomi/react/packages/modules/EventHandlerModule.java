/*
 * Routes JavaScript events to per-type handlers through one bridge method, and publishes device
 * and app constants to JavaScript. Each incoming map carries a type, a name and a data map. The
 * type picks a handler class from a static table, and that handler is built by reflection on first
 * use and cached per module instance. Unknown types, and types whose handler cannot be built, fall
 * back to one shared default handler. setBundlePath changes static state, so it must run before
 * getConstants is read for the new path to appear.
 */
package com.xiaomi.react.packages.modules;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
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
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.util.Device;

import java.util.HashMap;
import java.util.Map;

public class EventHandlerModule extends ReactContextBaseJavaModule {

    private static final String EVENT_TYPE_NETWORK = "network";
    private static final String EVENT_TYPE_PREFERENCE = "preference";
    private static final String EVENT_TYPE_Navigation = "navigation";
    private static final String EVENT_TYPE_STAT = "checkpoint";
    private static final String EVENT_TYPE_SHARE = "share";
    private static final String EVENT_TYPE_NOTIFICATION = "notification";
    private static final String EVENT_TYPE_IMAGE = "image";
    private static final String EVENT_TYPE_DATABASE = "database";
    private static final String EVENT_TYPE_PAY = "pay";
    private static final String EVENT_TYPE_SHOPPING = "shopping";
    private static final String EVENT_TYPE_THIRDPART = "thirdPart";
    private static final String EVENT_TYPE_LINKING = "linking";
    private static final String EVENT_TYPE_LOCATION = "location";

    private static final int REACT_PLUGIN_VERSION = 24;

    /**
     * Maps each event type string to a handler class. Each listed class needs a public constructor
     * taking a ReactApplicationContext, because createEventHandlerByType looks up exactly that
     * constructor.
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
        }
    };

    /**
     * Reported as bundlePath until setBundlePath supplies a non-empty path. All module instances
     * share it.
     */
    private static String sBundlePath = "file:///.";

    private final ReactApplicationContext mContext;
    /**
     * Handler cache keyed by event type and filled lazily by handleEvent. A type whose handler
     * could not be built maps to the default handler, so building it is never retried.
     */
    private HashMap<String, ReactBaseEventHandler> eventHandlerMap =
            new HashMap<String, ReactBaseEventHandler>();

    private DefaultEventHandler defaultEventHandler;

    public EventHandlerModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    /**
     * A null or empty path is ignored, and the previous value stays.
     */
    public static void setBundlePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            sBundlePath = path;
        }
    }

    @ReactMethod
    public void handleEvent(ReadableMap map, Callback callback) {
        // A null map from JavaScript returns at once, and the callback is never invoked.
        if (map == null) {
            return;
        }

        SafeReadableMap params = new SafeReadableMap(map);

        String type = params.getString("type");
        String name = params.getString("name");
        ReadableMap readableMap = params.getMap("data");
        // Example: the first "network" event misses the cache, so a NetworkHandler is built and
        // stored, and later network events reuse that same instance. An unknown type resolves to
        // the default handler, which is then cached under that type.
        ReactBaseEventHandler handler = eventHandlerMap.get(type);
        if (handler == null) {
            handler = createEventHandlerByType(type);
            eventHandlerMap.put(type, handler);
        }
        // The handler is never null here, because createEventHandlerByType returns either a built
        // handler or the default one. The data map is wrapped again so that handlers read it
        // through SafeReadableMap.
        handler.handleEvent(type, name, new SafeReadableMap(readableMap), callback);
    }

    /**
     * 根据type自动创建对应的handler
     */
    private ReactBaseEventHandler createEventHandlerByType(String type) {
        Class eventHandlerClass = sEventHandlerClassMap.get(type);
        if (eventHandlerClass != null) {
            try {
                // Reflection needs the exact constructor that takes a ReactApplicationContext. Any
                // failure, such as a missing constructor or one that throws, is caught and yields
                // the default handler instead.
                return (ReactBaseEventHandler) eventHandlerClass
                        .getConstructor(ReactApplicationContext.class)
                        .newInstance(getReactApplicationContext());
            } catch (Exception e) {
                // ignore
                return getOrCreateDefaultEventHandler();
            }
        } else {
            return getOrCreateDefaultEventHandler();
        }
    }

    private DefaultEventHandler getOrCreateDefaultEventHandler() {
        // Created once per module and then shared by every type that falls back to it.
        if (defaultEventHandler == null) {
            defaultEventHandler = new DefaultEventHandler(getReactApplicationContext());
        }
        return defaultEventHandler;
    }

    @Override
    public String getName() {
        return "MSRCTReactNativeModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        // These values are read each time the bridge asks for constants. userId comes from the
        // stored login preference, and isInfiniteDisplay inspects the current window.
        MapBuilder.Builder builder = MapBuilder.<String, Object>builder();
        builder.put("bundlePath", sBundlePath);
        builder.put("userId", LoginManager.getInstance().getPrefUserId());
        builder.put("systemVersion", Device.SYSTEM_VERSION);
        builder.put("model", Device.MODEL);
        builder.put("device", Device.DEVICE);
        builder.put("deviceId", Device.IMEI);
        builder.put("channelId", Device.CHANNEL_ID);
        builder.put("channelValue",Device.CHANNEL_VALUE);
        builder.put("uuid",Device.UUID);
        builder.put("shopVersion", Device.SHOP_VERSION);
        builder.put("shopVersionString", Device.SHOP_VERSION_STRING);
        builder.put("serialNo", Device.SERIAL_NO);
        builder.put("pluginVersion", REACT_PLUGIN_VERSION);
        builder.put("navBarWindowHeight", NavBarUtils.getNavigationBarHeight());
        builder.put("isInfiniteDisplay", isInfiniteDisplay());
        return builder.build();
    }

    private boolean isInfiniteDisplay(){
        // Without a current activity, the display is reported as infinite.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return true;
        }
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (decorView != null) {
            boolean infinite = true;
            // Scans the decor view's direct children for one whose resource entry name is
            // navigationBarBackground. Finding one returns false at once, and otherwise the result
            // is true. Children without an id are skipped, because they have no resource name to
            // look up.
            for (int i = 0; i < decorView.getChildCount(); i++) {
                String packageName = decorView.getChildAt(i).getContext().getPackageName();
                if (decorView.getChildAt(i).getId() != View.NO_ID) {
                    if("navigationBarBackground".equals(activity.getResources().getResourceEntryName(decorView.getChildAt(i).getId()))) {
                        infinite = false;
                        Log.d("isInfinite : ",""+infinite);
                        return infinite;
                    }
                }
            }
            Log.d("isInfinite : ",""+infinite);
            return infinite;
        } else {
            Log.d("isInfinite : ","true");
            return true;
        }
    }
}
