/*
 * A React Native module that turns a JavaScript request body into the signed body and headers the
 * shop's servers expect. Both entry methods flatten the body into string pairs and copy them into
 * the shared mParams with an added timestamp and nonce. They then return that map together with
 * headers whose Mishop-Auth value is signed over it. Only the blocking variant first rewrites the
 * app_others flag. Both are synchronized because mParams is rebuilt per call and read again while
 * the headers are built.
 */
package com.xiaomi.react.packages.modules.network;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.toolbox.ShopCookieManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.io.http.RequestConstants;
import com.xiaomi.shop2.io.http.ShopSigned;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.XmAdUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XMRequestProcessor extends ReactContextBaseJavaModule {

    protected static final String COOKIE = "Cookie";
    protected static final String ENCODING_GZIP = "gzip";
    /**
     * Holds the body of the call in progress only: addVerifyParams clears and refills it, and
     * getHeaders signs it, so its contents are valid only inside one synchronized call.
     */
    private ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<>();
    private final ReactApplicationContext mContext;

    public XMRequestProcessor(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * A null options map or a missing body resolves with an empty map; unlike processOptions, this
     * path leaves app_others untouched.
     */
    @ReactMethod
    public synchronized void promiseProcessOptions(ReadableMap options, Promise promise) {

        if (options == null) {
            promise.resolve(Arguments.createMap());
            return;
        }


        ReadableMap body = options.getMap("body");

        if (body == null) {
            promise.resolve(Arguments.createMap());
            return;
        }

        /*
         * 添加校验参数
         */
        addVerifyParams(convertToHashMap(body));

        // Both body and headers are produced after addVerifyParams so the signature in the headers
        // covers the same timestamp and nonce that the body returns.
        WritableMap result = Arguments.createMap();
        // Body
        result.putMap("body", hashMapToWritableMap(mParams));

        // Headers
        result.putMap("headers", hashMapToWritableMap(getHeaders()));

        promise.resolve(result);
    }

    /**
     * Runs on the JavaScript thread and returns directly; null options or a missing body yield an
     * empty map.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public synchronized WritableMap processOptions(ReadableMap options) {

        WritableMap result = Arguments.createMap();

        if (options == null) {
            return result;
        }


        ReadableMap body = options.getMap("body");

        if (body == null) {
            return result;
        }

        HashMap bodyMap = convertToHashMap(body);

        // This must run before addVerifyParams so that the value which is signed and returned
        // already has app_others rewritten.
        checkAppOther(bodyMap);

        /*
         * 添加校验参数
         */
        addVerifyParams(bodyMap);

        // Body
        result.putMap("body", hashMapToWritableMap(mParams));

        // Headers
        result.putMap("headers", hashMapToWritableMap(getHeaders()));

        return result;
    }

    /**
     * The app_others key is always removed and is put back, holding the device token, only when
     * its value was "true"; a boolean true qualifies too, because convertToHashMap has already
     * turned it into that string.
     */
    private void checkAppOther(HashMap<String, String> params) {
        if (params != null && params.containsKey("app_others")) {
            String appOthers = params.get("app_others");
            params.remove("app_others");
            if ("true".equals(appOthers)) {
                params.put("app_others", DeviceUtil.getDToken());
            }
        }
    }

    /**
     * A null map leaves mParams untouched, so the caller then returns whatever the previous call
     * left there.
     */
    protected void addVerifyParams(Map<String, String> userParams) {
        if (userParams == null) {
            return;
        }
        mParams.clear();
        mParams.putAll(userParams);

        long mCurrentTimeStamp = System.currentTimeMillis();
        long mDuringTimeStamp = PreferenceUtil.getLongPref(ShopApp.instance,
                "pref_key_splash_service_during_times", 0);
        // The stored offset is multiplied by 1000 here, e.g. now 1000 and offset 5 give "6000".
        mParams.put("timestamp_mishop_client",
                String.valueOf(mCurrentTimeStamp + 1000 * mDuringTimeStamp));

        String RandomString = Coder.getRandomString(10);
        /**
         * 时间戳与10位随机字符串连接，计算MD5作为nonce
         */
        String preforNonce = String.valueOf(mCurrentTimeStamp + mDuringTimeStamp) + "_" + RandomString;
        String nonce = Coder.encodeMD5(preforNonce);
        mParams.put("nonce_mishop_client", nonce);
    }

    /**
     * override this function to add header
     */
    public ConcurrentHashMap<String, String> getHeaders() {
        // ConcurrentHashMap rejects null values, so each value put here must be non-null; the
        // optional headers below are added only when non-empty.
        ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("Mishop-Client-Id", RequestConstants.Values.CLIENT_ID);
        headers.put("Network-Stat", NetworkUtil.getnetworkTypeStr());
        headers.put("Network-Carrier", Device.CARRIER);
        headers.put("Screen-width-px",
                String.valueOf(ScreenInfo.getInstance().getScreenWidth()));
        headers.put("Screen-height-px",
                String.valueOf(ScreenInfo.getInstance().getScreenHigth()));
        headers.put("Screen-DensityDpi",
                String.valueOf(ScreenInfo.getInstance().getScreenDensitydpi()));
        headers.put("Mishop-Client-VersionCode", String.valueOf(Device.SHOP_VERSION));
        headers.put("Mishop-Client-VersionName", TextUtils.isEmpty(Device.SHOP_VERSION_STRING) ? "" : String.valueOf(Device.SHOP_VERSION_STRING));
        headers.put("Device-Id", DeviceUtil.getInstance().getUniqueId());
        // The preference is read per encrypted user id and defaults to on, which gives "1".
        boolean isAiRemmendOn = PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_ai_recommend_status" + LoginManager.iShopAccountManager.getEncryptedUserId(), true);
        headers.put("Ai-Recommend-Status", isAiRemmendOn ? "1" : "0");

        String oaidEncode = DeviceUtil.getInstance().getOAIDEncode();
        if (!TextUtils.isEmpty(oaidEncode)) {
            headers.put("Device-oaid", oaidEncode);
        }

        headers.put("device", DeviceUtil.getInstance().getDevice());

        headers.put("Mishop-Is-Pad", RequestConstants.Values.IS_PAD ? "1" : "0");
        headers.put("Mishop-Model", Device.MODEL);
        headers.put("Android-Ver", String.valueOf(Build.VERSION.SDK_INT));

        // 增加渠道号
        if (ShopApp.instance != null && !TextUtils.isEmpty(ShopApp.instance.channelId)) {
            headers.put("Mishop-Channel-Id", ShopApp.instance.channelId);
        }

        // Add cookie
        String cookie = ShopCookieManager.getCookies();
        // No Cookie entry is put earlier in this method, so the stored cookie string is used as it
        // is.
        if (!TextUtils.isEmpty(cookie)) {
            String cookieOverrided = headers.get(COOKIE);
            if (!TextUtils.isEmpty(cookieOverrided)) {
                headers.put(COOKIE, cookie + cookieOverrided);
            } else {
                headers.put(COOKIE, cookie);
            }
        }

        if (mParams != null) {
            // Signs the current mParams, which is why getHeaders must run after addVerifyParams in
            // the same call.
            headers.put("Mishop-Auth", ShopSigned.getSignedStr(mParams));
        }


        String uuid = getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            headers.put("Uuid", uuid);
        }

        // Both ad headers are sent when either ad-channel check passes.
        if (XmAdUtil.isXmAdChannel() || XmAdUtil.isXmAdChannelValid()) {
            headers.put("Xm-Ad-Info", XmAdUtil.getXmAdInfo());
            headers.put("Xm-Ad-Extra", XmAdUtil.getXmAdExtra());
        }

        if (!TextUtils.isEmpty(ShopApp.instance.cps)) {
            headers.put("cps", ShopApp.instance.cps);
        }

        return headers;
    }

    private String getUuid() {
        return PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_header_uuid", "");
    }

    /**
     * Flattens a bridge map into string pairs, dropping null and array values. A nested map is
     * merged into the top level, so a key at any depth can overwrite another of the same name
     * depending on iteration order.
     */
    private HashMap convertToHashMap(ReadableMap options) {

        if (options == null) {
            return null;
        }

        HashMap result = new HashMap();

        ReadableMapKeySetIterator iterator = options.keySetIterator();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (options.getType(key)) {
                case String: {
                    result.put(key, options.getString(key));
                    break;
                }
                case Number: {
                    // Every number goes through its double form, so 3 becomes "3.0", unlike the
                    // integer trimming in NetworkHandler.
                    result.put(key, String.valueOf(options.getDouble(key)));
                    break;
                }
                case Boolean: {
                    result.put(key, String.valueOf(options.getBoolean(key)));
                    break;
                }
                case Map: {
                    result.putAll(convertToHashMap(options.getMap(key)));
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Copies each entry as a string into a new bridge map; the source map is left unchanged.
     */
    private WritableMap hashMapToWritableMap(ConcurrentHashMap<String, String> map) {
        WritableMap result = Arguments.createMap();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            result.putString((String) entry.getKey(), (String) entry.getValue());
        }
        return result;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, so changing it breaks callers.
        return "XMRequestProcessor";
    }
}
