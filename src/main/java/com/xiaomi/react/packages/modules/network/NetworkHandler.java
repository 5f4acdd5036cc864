/*
 * Bridges JavaScript network events to HTTP requests on the shared request queue and answers
 * through React callbacks. handleEvent handles three events. A register event parks a callback. A
 * request event builds the URL from host and api and hands both its own callback and the parked
 * one to requestWithHeader. A cancel event clears queued requests by the same URL. Each request's
 * listener sends its first success or error to the first callback and every later one to the
 * parked callback, and a response becomes a map, an array or a plain string depending on its first
 * character.
 */
package com.xiaomi.react.packages.modules.network;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHandler extends ReactBaseEventHandler {

    /**
     * Used in place of the host whenever the caller's host is null or empty, for both requests and
     * cancels, so that both build the same URL.
     */
    private static final String DEFAULT_HOST = "https://api.shop.example";

    private static final String METHOD_REGISTER = "networkRegister";
    private static final String METHOD_REQUEST = "networkRequest";
    private static final String METHOD_CANCEL = "cancel";

    /**
     * Set by a register event and read by the next request event, which then clears it, so each
     * parked callback serves at most one request; a second register before that request replaces
     * the first.
     */
    private Callback mSecondCallback;

    public NetworkHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void handleEvent(String module, String event, SafeReadableMap params, Callback callback) {
        // Any event name other than these three is ignored and its callback is never called.
        if (TextUtils.equals(event, METHOD_REGISTER)) {
            // 保存第二次请求的回调
            mSecondCallback = callback;
        } else  if (TextUtils.equals(event, METHOD_REQUEST)) {

            // 将第一次请求回调以及第二次响应回调传给请求
            handleRequest(params, callback, mSecondCallback);

            // 移除第二次请求的回调
            mSecondCallback = null;
        }
        else if (TextUtils. equals(event, METHOD_CANCEL)) {
            handleCancel(params);
        }
    }

    /**
     * 第一次网络请求
     * @param params API参数
     * @param successCallback 第一次响应的回调
     * @param errorCallback 第二次响应的回调
     */
    private void handleRequest(SafeReadableMap params, Callback successCallback, Callback errorCallback) {
        String host = params.getString("host");
        String api = params.getString("api");
        ReadableMap httpDict = params.getMap("dictInput");
        ReadableMap httpHeader = params.getMap("externalHeaders");
        Boolean cached = params.getBoolean("useCache", false);
        Boolean ifThrift = params.getBoolean("ifThrift", false);

        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_HOST;
        }

        host += api;
        // 网络请求
        requestWithHeader(host, httpDict, httpHeader, cached, ifThrift, successCallback, errorCallback);
    }


    /**
     * 取消网络请求
     */
    private void handleCancel(SafeReadableMap params) {
        String host = params.getString("host");
        String api = params.getString("api");

        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_HOST;
        }

        host += api;
        cancel(host);

    }

    /**
     * 基本网络请求
     */
    private void requestWithHeader(
            String hostWithAPi,
            ReadableMap httpDict,
            ReadableMap httpHeader,
            boolean cashed,
            boolean ifThrift,
            final Callback resolve,
            final Callback secondResolve) {
        // The URL doubles as the request tag, which is what lets handleCancel find this request
        // again by rebuilding the same string.
        ShopJSONRequest.Builder builder = ShopJSONRequest.builder()
                .setTag(hostWithAPi)
                .setUrl(hostWithAPi)
                .setShouldCache(cashed)
                .setClass(String.class)
                .setListner(new Response.SimpleListener<String>() {
                    // The flag is per listener and so per request: exactly the first delivery,
                    // success or error, goes to resolve, and any later one goes to secondResolve
                    // or is dropped when no callback was registered.
                    private boolean mHasCalledOnce = false;

                    @Override
                    public void onSuccess(String response, boolean isFormCache) {
                        if (!mHasCalledOnce) {
                            // 调用第一次回调
                            handleResponse(response, resolve);

                            // 改变标志，下次请求则直接调用第二次回调
                            mHasCalledOnce = true;
                        } else {
                            // 调用第二次回调
                            if (secondResolve != null) {
                                handleResponse(response, secondResolve);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Errors share the same flag as successes, so an error after a success (or
                        // the reverse) counts as a later delivery.
                        if (!mHasCalledOnce) {
                            // 调用第一次回调
                            postError(resolve, error);

                            // 已经被调用过 再次请求则直接调用第二次回调
                            mHasCalledOnce = true;
                        } else {
                            // 调用第二次回调
                            if (secondResolve != null) {
                                postError(secondResolve, error);
                            }
                        }
                    }
                });

        // 添加参数
        if (httpDict != null) {
            // Every value is flattened to a string by getStringValueOfKey before it becomes a
            // request parameter; the headers below are flattened the same way.
            ReadableMapKeySetIterator iterator = httpDict.keySetIterator();

            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                String value = getStringValueOfKey(httpDict, key);
                builder.addParams(key, value);
            }
        }

        // 添加头
        if (httpHeader != null) {
            ReadableMapKeySetIterator iterator = httpHeader.keySetIterator();

            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                String value = getStringValueOfKey(httpHeader, key);
                builder.addHeader(key, value);
            }
        }

        // 构建网络请求
        ShopJSONRequest<String> req = builder.build();

        // 添加请求
        RequestQueueManager.getInstance().addRequest(req);
    }

    /**
     * 获取ReadableMap中的值!
     */
    private String getStringValueOfKey(ReadableMap map, String key) {
        // Strings pass through and booleans become "true" or "false"; the cases below cover
        // numbers.
        switch (map.getType(key)) {
            case String: {
                return map.getString(key);
            }
            case Boolean: {
                return String.valueOf(map.getBoolean(key));
            }
            case Number: {
                try {
                    // Whole numbers go out as "3" rather than "3.0"; fractional numbers keep the
                    // double form. If reading throws, the double form is used.
                    double number = map.getDouble(key);
                    // The int cast saturates, so 1e10 becomes 2147483647, fails the comparison and
                    // is returned as "1.0E10".
                    if (number != (int) number) {
                        return String.valueOf(number);
                    }
                    return String.valueOf(map.getInt(key));
                } catch (Exception e) {
                    return String.valueOf(map.getDouble(key));
                }
            }
            default: break;
        }

        // Null, array and map values fall through to an empty string rather than being skipped, so
        // the key is still sent.
        return "";
    }

    private void handleResponse(String response, Callback resolve) {

        // Only the very first character is checked, so a body with leading whitespace is posted as
        // a raw string, and a body that starts with a brace but fails to parse goes to
        // onException.
        if (response.startsWith("{")) {
            // JSON Object
            try {
                postSuccess(resolve, ConvertUtils.convertJsonToMap(new JSONObject(response)));
            } catch (JSONException e) {
                onException(resolve, e);
            }
        } else if (response.startsWith("[")) {
            // JSON Array
            try {
                postSuccess(resolve, ConvertUtils.convertJsonToArray(new JSONArray(response)));
            } catch (JSONException e) {
                onException(resolve, e);
            }
        } else {
            // 转换为字符串
            postSuccess(resolve, response);
        }
    }

    /**
     * The stack trace is printed and the caller receives an error map whose userInfo.desc carries
     * the parse-failure text instead of the exception itself.
     */
    private void onException(Callback reject, JSONException e) {
        e.printStackTrace();

        final WritableMap error = new WritableNativeMap();
        final WritableMap userInfo = new WritableNativeMap();
        userInfo.putString("desc", "数据解析出错");
        error.putMap("userInfo", userInfo);
        postError(reject, error);
    }

    // 组内取消!
    public void cancel(final Object tag) {
        // Removes every queued request whose tag equals this value, which for requests built here
        // is the full host-plus-api URL.
        RequestQueueManager.getInstance().clearRequest(tag);
    }
}
