/*
 * Builds signed requests to the shop API and turns their answers into typed results. The
 * constructor adds a timestamp and a nonce to the parameters, and getHeaders later signs the whole
 * parameter map as it stands. parseApiResponse picks a path by the target type: a few raw types
 * skip the envelope or only check it, and the rest go through checkEnvelope and fastjson.
 * parseNetworkError converts network failures into ShopApiError.
 */
package com.xiaomi.shop2.io.http;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ObjRequest;
import com.android.volley.toolbox.ShopCookieManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.event.CloseSiteEvent;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ScreenInfo;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop API request: the app's headers, a timestamp and nonce signed into Mishop-Auth, and the
 * answer's envelope {"code", "description", "data", "close_link"} read into mClass or mTypeToken.
 * A non-zero code fails the request with a ShopApiError that carries the envelope.
 */
public class ShopJSONRequest<T> extends ObjRequest<T> {
    private static final String COOKIE = "Cookie";

    protected Class<T> mClass;
    protected TypeReference<T> mTypeToken;

    @SuppressWarnings("unchecked")
    public ShopJSONRequest(ShopJSONRequest.Builder<?> builder) {
        super(builder);
        mClass = builder.mClass;
        mTypeToken = builder.mTypeToken;
        // Either target is enough. When both are set, the type reference is used, because
        // parseApiResponse checks it first.
        if (mClass == null && mTypeToken == null) {
            throw new RuntimeException("ShopJSONRequest must have one Parse class or TypeToken");
        }
        addVerifyParams();
    }

    private void addVerifyParams() {
        // The stored value defaults to 0 when absent. The timestamp adds 1000 times that value to
        // the clock: now 5000 with a stored 3 gives 8000. The nonce hashes the unscaled sum, 5003,
        // joined to ten random characters, so two requests in the same millisecond still get
        // different nonces.
        long now = System.currentTimeMillis();
        long during = PreferenceUtil.getLongPref(ShopApp.instance, "pref_key_splash_service_during_times", 0);
        mParams.put("timestamp_mishop_client", String.valueOf(now + 1000 * during));
        mParams.put("nonce_mishop_client", Coder.encodeMD5((now + during) + "_" + Coder.getRandomString(10)));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        headers.put("Mishop-Client-Id", RequestConstants.Values.CLIENT_ID);
        headers.put("Network-Stat", NetworkUtil.getnetworkTypeStr());
        headers.put("Network-Carrier", Device.CARRIER);
        headers.put("Screen-width-px", String.valueOf(ScreenInfo.getInstance().getScreenWidth()));
        headers.put("Screen-height-px", String.valueOf(ScreenInfo.getInstance().getScreenHigth()));
        headers.put("Screen-DensityDpi", String.valueOf(ScreenInfo.getInstance().getScreenDensitydpi()));
        headers.put("Mishop-Client-VersionCode", String.valueOf(Device.SHOP_VERSION));
        headers.put("Mishop-Client-VersionName", Device.SHOP_VERSION_STRING == null ? "" : Device.SHOP_VERSION_STRING);
        headers.put("Device-Id", DeviceUtil.getInstance().getUniqueId());
        headers.put("device", DeviceUtil.getInstance().getDevice());
        headers.put("Mishop-Is-Pad", RequestConstants.Values.IS_PAD ? "1" : "0");
        headers.put("Mishop-Model", Device.MODEL);
        headers.put("Android-Ver", String.valueOf(Build.VERSION.SDK_INT));
        if (ShopApp.instance != null && !TextUtils.isEmpty(ShopApp.instance.channelId)) {
            headers.put("Mishop-Channel-Id", ShopApp.instance.channelId);
        }
        // The cookie manager's cookies are placed in front of any Cookie header the parent already
        // set, joined with no separator. An empty result leaves the header as it was.
        String cookie = ShopCookieManager.getCookies();
        if (!TextUtils.isEmpty(cookie)) {
            String own = headers.get(COOKIE);
            headers.put(COOKIE, TextUtils.isEmpty(own) ? cookie : cookie + own);
        }
        // The signature covers every entry in mParams at this moment, including the constructor's
        // timestamp and nonce, sorted by name in ShopSigned. A parameter added after this call is
        // not signed.
        headers.put("Mishop-Auth", ShopSigned.getSignedStr(mParams));
        if (ShopApp.instance != null && !TextUtils.isEmpty(ShopApp.instance.cps)) {
            headers.put("cps", ShopApp.instance.cps);
        }
        return headers;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseApiResponse(String response, NetworkResponse networkResponse) throws VolleyError {
        try {
            // Only a class target takes these shortcuts. Void checks the envelope and yields null;
            // byte[], String, JSONObject and JSONArray return the body without reading the
            // envelope. isAssignableFrom asks whether the listed type fits into mClass, so an
            // Object target also matches the first branch and yields null.
            if (mTypeToken == null) {
                if (mClass.isAssignableFrom(Void.class)) {
                    checkEnvelope(response, networkResponse);
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else if (mClass.isAssignableFrom(byte[].class)) {
                    return Response.success((T) networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else if (mClass.isAssignableFrom(String.class)) {
                    return Response.success((T) response, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else if (mClass.isAssignableFrom(JSONObject.class)) {
                    return Response.success((T) new JSONObject(response), HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else if (mClass.isAssignableFrom(JSONArray.class)) {
                    return Response.success((T) new JSONArray(response), HttpHeaderParser.parseCacheHeaders(networkResponse));
                }
            }
            ShopApiBaseResult baseResult = checkEnvelope(response, networkResponse);
            // data holds the envelope's data field as text. A null result from fastjson becomes a
            // ParseError, and so does a JSON exception from either library.
            String data = baseResult.mJsonData.toString();
            T obj = mTypeToken != null ? JSON.parseObject(data, mTypeToken) : JSON.parseObject(data, mClass);
            if (obj == null) {
                throw new ParseError(networkResponse);
            }
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (JSONException e) {
            throw new ParseError(networkResponse);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new ParseError(networkResponse);
        }
    }

    /**
     * Reads the envelope; a close_link or a non-zero code fails the request.
     */
    private ShopApiBaseResult checkEnvelope(String response, NetworkResponse networkResponse) throws JSONException, VolleyError {
        ShopApiBaseResult baseResult = parseShopApi(response);
        // A close_link is checked before the code. The link is posted on the default EventBus and
        // the request fails with a ParseError rather than a ShopApiError.
        if (!TextUtils.isEmpty(baseResult.mCloseLink)) {
            EventBus.getDefault().post(new CloseSiteEvent(baseResult.mCloseLink));
            throw new ParseError(networkResponse);
        }
        // Any code other than 0 fails, positive or negative. A missing code reads as 0 because of
        // optLong's default, so an answer without one passes.
        if (baseResult.mCode != 0) {
            throw new ShopApiError(baseResult, networkResponse);
        }
        return baseResult;
    }

    protected ShopApiBaseResult parseShopApi(String response) throws JSONException {
        JSONObject result = new JSONObject(response);
        // description is read first, and desc only when description is absent. Missing string
        // fields come back from optString as empty strings. data is kept as its text form, whether
        // it was an object, an array or a plain value.
        return new ShopApiBaseResult.Builder()
                .setCode(result.optLong("code", 0))
                .setInfo(result.optString("info"))
                .setDescription(result.has("description") ? result.optString("description") : result.optString("desc"))
                .setCloseLink(result.optString("close_link"))
                .setJsonData(new StringBuilder(result.optString("data")))
                .build();
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Every network-side failure reaches callers as a ShopApiError, with its kind set from the
        // Volley error class.
        return ShopApiError.from(volleyError);
    }

    @SuppressWarnings("rawtypes")
    public static <T> Builder<?> builder() {
        return new Builder();
    }

    /**
     * B lets setClass and setTypeToken chain with the parent builder's setters without casts.
     * build always goes through the constructor, so a builder with neither target set throws.
     */
    public static class Builder<B extends Builder<B>> extends BaseRequest.Builder<B> {
        @SuppressWarnings("rawtypes")
        private Class mClass;
        @SuppressWarnings("rawtypes")
        private TypeReference mTypeToken;

        @SuppressWarnings("rawtypes")
        public B setClass(Class clazz) {
            mClass = clazz;
            return self();
        }

        @SuppressWarnings("rawtypes")
        public B setTypeToken(TypeReference typeToken) {
            mTypeToken = typeToken;
            return self();
        }

        @SuppressWarnings("rawtypes")
        public ShopJSONRequest build() {
            return new ShopJSONRequest(this);
        }
    }
}
