/*
 * Looks up this app's full version code on an app-store open API through two chained asynchronous
 * Volley requests. The first is a client-credentials call that fetches an access token. The second
 * is a version query that sends that token, a timestamp, a random nonce and an HMAC-SHA256
 * signature as headers. getInfo is the entry point, and each step reports through a CallBack; the
 * second step starts only after the first delivers a non-empty token. sign builds the signature
 * from token, timestamp and nonce, keyed with the client secret, and byteArr2HexStr hex-encodes
 * it. The nested bean classes mirror the JSON replies field by field.
 */
package com.xiaomi.shop.lib.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.privacy.PrivacyUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OppoMarketUtils {
    //oppo市场正式环境
    public static String HOST = "https://openapi.heytapmobi.com";
    //oppo应用apk版本号信息上报id
    public static final String OPPO_MARKET_ACCOUNT = "YOUR_OPPO_CLIENT_ID";
    //oppo应用apk版本号信息上报Key
    public static final String OPPO_MARKET_KEY = "YOUR_OPPO_CLIENT_SECRET";

    public static String TAG = "ApplicationMarketManager";

    /**
     * The callback fires only as (true, fullVersionCode); if the token step or the version step
     * fails, or the version code is empty, it is never called, so callers get no failure signal.
     */
    public static void getInfo(CallBack<String> callBack) {
        getAccessToken(new CallBack<AccessTokenBean>() {
            @Override
            public void call(boolean res, AccessTokenBean accessTokenBean) {
                // A reply without a token stops the chain here, before any version query is sent.
                if (res && accessTokenBean != null && !TextUtils.isEmpty(accessTokenBean.access_token)) {
                    getMarketInfo(accessTokenBean, new CallBack<MarketInfoBean>() {
                        @Override
                        public void call(boolean res, MarketInfoBean result) {
                            if (res && result != null && !TextUtils.isEmpty(result.fullVersionCode)) {
                                if (callBack != null) {
                                    callBack.call(true, result.fullVersionCode);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 请将get的Url拼接参数在此处拼接
     *
     * @param url  url
     * @param urlParams  query参数列表
     * @return Url
     */
    private static String appendUrl(String url, Map<String, String> urlParams) {
        StringBuilder sb = new StringBuilder(url);
        // A null map returns the base URL unchanged.
        if (urlParams == null) {
            return url;
        }
        // Pairs are appended in the map's iteration order, which for a HashMap is unspecified, and
        // each pair ends with '&'; so {a=1} added to "x?" gives "x?a=1&".
        Set<String> keys = urlParams.keySet();
        for (String key : keys) {
            sb.append(key);
            sb.append("=");
            sb.append(urlParams.get(key));
            sb.append("&");
        }
        return sb.toString();
    }


    /**
     * Requests a client-credentials token by GET, passing id and secret as query parameters; the
     * parsed AccessTokenBean goes to callBack. An exception while building or queueing the request
     * is only printed, and callBack is then not called.
     */
    private static void getAccessToken(CallBack<AccessTokenBean> callBack) {
        Log.i(TAG, "checkOppoMarket getAccessToken-----1.鉴权，获取token");
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("client_id", OPPO_MARKET_ACCOUNT);
            parameters.put("client_secret", OPPO_MARKET_KEY);
            parameters.put("grant_type", "client_credentials");
            String url = appendUrl(OppoMarketUtils.HOST + "/oauth2/v1/token?", parameters);
            SkyTreeRequest<AccessTokenBean> request = SkyTreeRequest.builder()
                    .setUrl(url)
                    .setMethod(Request.Method.GET)
                    .setClass(AccessTokenBean.class)
                    .setShouldCache(false)
                    .setListner(new Response.SimpleListener<AccessTokenBean>() {
                        @Override
                        public void onSuccess(AccessTokenBean response, boolean b) {
                            // A null body is routed through onError, so the caller receives
                            // (false, null) instead of no answer.
                            if (response != null) {
                                if (callBack != null) {
                                    callBack.call(true, response);
                                    return;
                                }
                            }
                            onError(null);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            if (callBack != null) {
                                callBack.call(false, null);
                            }
                        }
                    }).build();
            RequestQueueManager.getInstance().addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the version record for the current package, authenticating through headers. The
     * signed string covers only token, timestamp and nonce, because the parameter map given to
     * sign is empty. Returns without calling back when accessTokenBean is null or signing fails.
     */
    private static void getMarketInfo(AccessTokenBean accessTokenBean, CallBack<MarketInfoBean> callBack) {
        if (accessTokenBean == null) {
            return;
        }
        Log.i(TAG, "checkOppoMarket getMarketInfo:-----2.获取应用市场信息");
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("pkg", ApplicationMarketManager.CURRENT_PACKAGE_NAME);
            String url = appendUrl(OppoMarketUtils.HOST + "/selfupdate/query/version?", parameters);
            RawJsonRequest.Builder<?> builder =
                    RawJsonRequest.builder();
            builder.addHeader("Content-Type", "application/json");
            String accessToken = accessTokenBean.access_token;
            // The raw token is sent as the Authorization value, with no scheme prefix.
            builder.addHeader("Authorization", accessToken);
            // Milliseconds since the epoch; the same string goes into both the header and the
            // signature, so the two must come from this one value.
            String timestamp = String.valueOf(System.currentTimeMillis());
            builder.addHeader("X-Client-Send-Utc-Ms", timestamp);
            // The nonce is a decimal in 0..19999; like the timestamp, the header copy and the
            // signed copy must match.
            int randomInt = new Random().nextInt(20000);
            String nonce = String.valueOf(randomInt);
            builder.addHeader("X-Nonce", nonce);
            String appSecret = OPPO_MARKET_KEY;
            Map<String, Object> params2 = new HashMap<>();
            String signature = sign(accessToken, timestamp, nonce, appSecret, params2);
            // sign and hmacSHA256 return null on failure; the request is then dropped without
            // calling back.
            if (TextUtils.isEmpty(signature)) {
                return;
            }
            builder.addHeader("X-Api-Sign", signature);

            RawJsonRequest request = builder.setUrl(url)
                    .setMethod(Request.Method.GET)
                    .setClass(String.class)
                    .setShouldCache(false)
                    .setListner(new Response.SimpleListener<String>() {
                        @Override
                        public void onSuccess(String response, boolean b) {
                            if (response != null) {
                                try {
                                    // fastjson fills the envelope, and result.result is passed on
                                    // with res true even when it is null. A parse error is logged
                                    // and falls through to onError. An exception thrown inside
                                    // callBack.call is caught the same way, which leads to a
                                    // second call with (false, null).
                                    MarketInfoBeanAll result = JSON.parseObject(response, MarketInfoBeanAll.class);
                                    callBack.call(true, result.result);
                                    return;
                                } catch (Exception e) {
                                    Log.e(TAG, "checkOppoMarket getMarketInfo:  onSuccess----e " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            onError(null);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            if (callBack != null) {
                                callBack.call(false, null);
                            }
                        }
                    }).build();
            RequestQueueManager.getInstance().addRequest(request);
        } catch (Exception e) {
            Log.e(TAG, "checkOppoMarket getMarketInfo:  -e " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 生成签名信息
     *
     * @param accessToken 接口鉴权后获取的有效token
     * @param timestamp   当前时间unix 时间戳
     * @param nonce       随机数
     * @param appSecret   开发者注册的应用秘钥
     * @param params      post参数
     * @return 签名，失败时为null
     */
    private static String sign(String accessToken, String timestamp, String nonce, String appSecret, Map<String, Object> params) {
        try {
            // Keys are sorted so the string is the same whatever the map order, and entries with
            // null values are dropped. Example: {b=2, a=1} with token T, timestamp 123 and nonce
            // 42 gives "access_token=T&timestamp=123&nonce=42&a=1&b=2".
            List<String> tempList = new ArrayList<String>(params.keySet());
            Collections.sort(tempList);
            List<String> _params = new ArrayList<String>();
            for (String key : tempList) {
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }
                _params.add(key + "=" + value);
            }
            String source = "access_token=" + accessToken + "&timestamp=" + timestamp + "&nonce=" + nonce;
            if (!_params.isEmpty()) {
                source += "&" + PrivacyUtil.join("&", _params);
            }
            // A null result from hmacSHA256 passes straight to the caller; a null params map
            // throws above and also ends in null.
            return hmacSHA256(source, appSecret);
        } catch (Exception e) {
            Log.e(TAG, "checkOppoMarket sign:  -e " + e.getMessage());
        }
        return null;
    }

    /**
     * HMACSHA256算法
     *
     * @param data      签名信息
     * @param secretKey 秘钥
     * @return 签名sign
     */
    public static String hmacSHA256(String data, String secretKey) {
        // Key and data are both UTF-8 encoded; HmacSHA256 yields 32 bytes, so a successful result
        // is 64 lowercase hex characters. Any failure, such as a null argument, is logged and
        // returns null.
        try {
            byte[] keyBytes = secretKey.getBytes(Charset.forName("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
            return byteArr2HexStr(mac.doFinal(data.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            Log.e(TAG, "checkOppoMarket hmacSHA256:  -e " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * byte数组转换为16进制字符串
     *
     * @param bytes 字节数组
     * @return 小写16进制字符串，失败时为null
     */
    private static String byteArr2HexStr(byte[] bytes) {
        try {
            int iLen = bytes.length;
            StringBuilder sBuilder = new StringBuilder(iLen * 2);
            for (int i = 0; i < iLen; ++i) {
                int intTmp = bytes[i];
                // Maps a signed byte into 0..255 with a single addition: -1 becomes 255 and -128
                // becomes 128.
                while (intTmp < 0) {
                    intTmp = intTmp + 256;
                }
                // Pads values below 16 so each byte takes two digits: 10 gives "0a" rather than
                // "a".
                if (intTmp < 16) {
                    sBuilder.append("0");
                }
                sBuilder.append(Integer.toString(intTmp, 16));
            }
            return sBuilder.toString();
        } catch (Exception e) {
            Log.e(TAG, "checkOppoMarket byteArr2HexStr:  -e " + e.getMessage());
            return null;
        }
    }

    /**
     * Token reply, with fields named after the JSON keys; expire_in is not read in this class.
     */
    public static class AccessTokenBean {
        public String expire_in;
        public String access_token;
    }

    /**
     * Envelope of the version reply; only result is used here, while status and message are
     * ignored.
     */
    public static class MarketInfoBeanAll {
        public String status;
        //错误信息
        public String message;
        public MarketInfoBean result;
    }

    /**
     * fullVersionCode is the value getInfo forwards; pkg is not read here.
     */
    public static class MarketInfoBean {
        public String pkg;
        public String fullVersionCode;
    }

    /**
     * Failures in this class pass (false, null); a success passes true with the parsed value,
     * which for the version query may still be null.
     */
    public interface CallBack<T> {
        public void call(boolean res, T result);
    }
}
