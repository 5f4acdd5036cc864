/*
 * Volley request that turns an HTTP body into a typed result. parseApiResponse strips a JSONP
 * wrapper and reads the shop API envelope. If the server sends a close link it posts a close-site
 * event and fails the request. Otherwise it builds the result from the whole body or from its data
 * field, chosen by the class or type reference given to the Builder. Network errors are wrapped in
 * ShopApiError with a type, and requests from a logged-in user carry the account id as a cookie.
 */
package com.xiaomi.shop.lib.addcart.bigtap;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ObjRequest;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.CloseSiteEvent;
import com.xiaomi.shop2.io.entity.ShopApiBaseResult;
import com.xiaomi.shop2.io.http.ShopApiError;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBigTapJSONRequest<T> extends ObjRequest<T> {
    private static final String TAG = "ShopBigTapJSONRequest";
    public static final String BIGTAP_BASE_URL = "https://tp.hd.example/";

    //要解析成的类型
    protected Class<T> mClass;
    /**
     * Type reference for generic targets; when it is set, mClass is not used.
     */
    protected TypeReference<T> mTypeToken;

    /**
     * Read once when the class loads; when verbose logging is on for TAG, each raw response is
     * logged.
     */
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public ShopBigTapJSONRequest(ShopBigTapJSONRequest.Builder<?> builder) {
        super(builder);
        if ( builder.mClass != null ) {
            mClass = builder.mClass;
        }
        if ( builder.mTypeToken != null ) {
            mTypeToken = builder.mTypeToken;
        }
        // Construction fails unless the builder gave a class or a type reference.
        if(mClass == null && mTypeToken == null)
            throw new RuntimeException("ShopJSONRequest must have one Parse class or TypeToken");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response parseApiResponse(String response, NetworkResponse networkResponse) throws VolleyError {
        try {
            T obj = null;
            if (DEBUG) Log.v(TAG, TAG+" >> " + response);

            String contentType = networkResponse.headers.get("Content-Type");
            ShopApiBaseResult baseResult = null;
            // JPEG bodies skip the unwrapping and the envelope, so baseResult stays null for them.
            if (!TextUtils.equals("image/jpeg", contentType)) {
                //去掉多余的jsonp
                int start = response.indexOf('(');
                // For a body such as cb({...}), only the text between the first '(' and the last
                // ')' is kept; a body without such a pair is used as it is.
                int end = response.lastIndexOf(')');
                if (start >= 0 && start < end) {
                    response = response.substring(start + 1, end);
                }
                baseResult = parseShopApi(response);
                // A non-empty close_link fails the request as a parse error, whatever the target
                // type.
                if (!TextUtils.isEmpty(baseResult.mCloseLink)) {
                    EventBus.getDefault().post(new CloseSiteEvent(baseResult.mCloseLink));

                    ParseError parse = new ParseError(networkResponse);
                    throw parse;
                }
            }
            if (mTypeToken == null) {
                // The checks run in this order and test assignability, so a target of Object takes
                // the JSONObject branch.
                if(mClass.isAssignableFrom(JSONObject.class)) {
                    obj = (T) new JSONObject(response);
                } else if(mClass.isAssignableFrom(JSONArray.class)) {
                    obj = (T) new JSONArray(response);
                } else if (mClass.isAssignableFrom(String.class)) {
                    obj = (T) response;
                } else if (mClass.isAssignableFrom(Void.class)) {
                    // Void and byte[] targets return here and skip the null check; byte[] gets the
                    // raw body bytes.
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else if (mClass.isAssignableFrom(byte[].class)) {
                    return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else {
                    // Any other class is parsed by fastjson from the envelope's data field, not
                    // from the whole body.
                    obj = JSON.parseObject(baseResult.mJsonData.toString(), mClass);
                }
            } else {
                obj = JSON.parseObject(baseResult.mJsonData.toString(), mTypeToken);
            }

            // A parse that yields null becomes a ParseError rather than a successful null result.
            if (obj == null) {
                throw new ParseError(networkResponse);
            }
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (JSONException e) {
            throw new ParseError(networkResponse);
        }
    }

    //解析shopapi返回的结果。
    protected ShopApiBaseResult parseShopApi(String response) throws JSONException {
        JSONObject result = new JSONObject(response);
        String info = result.optString("info");
        long code = result.optLong("code",0);
        String desc = result.optString("desc");
        // optString gives the data value as text, so an object or array there becomes its JSON
        // string for the later fastjson parse, and a missing field becomes an empty string.
        StringBuilder data = new StringBuilder(result.optString("data"));
        String close_link = result.optString("close_link");

        ShopApiBaseResult r = new ShopApiBaseResult.Builder()
                .setInfo(info)
                .setDescription(desc)
                .setCloseLink(close_link)
                .setJsonData(data)
                .build();
        return r;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // An error that is already a ShopApiError is returned unchanged, so it is never wrapped
        // twice.
        if(volleyError instanceof ShopApiError) return volleyError;

        ShopApiError shopApiError = new ShopApiError(volleyError.networkResponse);
        // The wrapper keeps the cause and the network time of the original error.
        shopApiError.initCause(volleyError.getCause());
        shopApiError.setNetworkTimeMs(volleyError.getNetworkTimeMs());

        if(volleyError instanceof TimeoutError) {
            shopApiError.setErrorType(ShopApiError.ErrorType.TIMEOUT);
        } else if (volleyError instanceof NoConnectionError){
            shopApiError.setErrorType(ShopApiError.ErrorType.NOCONNECTION);
        } else if(volleyError instanceof ServerError) {
            shopApiError.setErrorType(ShopApiError.ErrorType.SERVER);
        } else if(volleyError instanceof ParseError ) {
            shopApiError.setErrorType(ShopApiError.ErrorType.PARSE);
        }

        // Error kinds not listed above keep the wrapper's default type.
        return shopApiError;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Adds a Cookie header to the base request's headers and replaces any Cookie entry already
        // there.
        Map<String, String> headers = super.getHeaders();
        String cookies = getCookies();
        if (!TextUtils.isEmpty(cookies)) {
            headers.put("Cookie", cookies);
        }
        return headers;
    }

    private String getCookies() {
        // When the user is logged out or the account id is empty, no cookie is built and the
        // header is left out.
        if (!LoginManager.getInstance().hasLogin()) {
            return null;
        }
        String accountId = LoginManager.getInstance().getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Builds a single cookie pair, such as userId=12345.
        builder.append("userId").append("=").append(accountId);
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    public static Builder<?> builder() {
        return new Builder();
    }

    /**
     * Self-typed builder: setters return self() so calls chain through subclasses, and build hands
     * the chosen class and type token to the constructor.
     */
    public static class Builder<B extends Builder<B>> extends BaseRequest.Builder<B> {
        private Class mClass;
        private TypeReference mTypeToken;

        public B setClass(Class clazz) {
            mClass = clazz;
            return self();
        }

        public B setTypeToken(TypeReference typeToken) {
            mTypeToken = typeToken;
            return self();
        }

        public ShopBigTapJSONRequest build() {
            return new ShopBigTapJSONRequest(this);
        }
    }
}
