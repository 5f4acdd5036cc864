/*
 * Builds a request signature from a parameter map. Entries are joined in sorted key order into a
 * "key=value&..." string; the "sign" key and null values are skipped, and "bizParam" is written as
 * JSON. That string is run through HMAC-SHA256, using VIVO_MARKET_KEY encoded as UTF-8 as the key,
 * and the digest is returned as lowercase hex. Each step catches its own exception, logs it and
 * returns null, so a failure anywhere ends in a null signature.
 */
package com.xiaomi.shop.lib.upgrade;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop2.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VivoMarketUtils {

    public static final String VIVO_MARKET_KEY = "YOUR_VIVO_MARKET_KEY";

    public static final String VIVO_MARKET_ACCOUNT = "YOUR_VIVO_MARKET_ACCOUNT";

    /**
     * 计算sign
     */
    public static String getSign(Map<String, Object> params) {
        // A null map gives null at once, without logging.
        if (params == null) {
            return null;
        }
        try {
            // If this returns null after an exception, HmacSHA256 fails on text.getBytes inside
            // its own try, logs it and returns null.
            String urlParams = getUrlParamsFromMap(params);
            String sign = HmacSHA256(urlParams, VIVO_MARKET_KEY);
            System.out.println("得到加密后的验签：" + sign);
            Log.i(ApplicationMarketManager.TAG, "VivoMarketUtils getSign : 得到加密后的验签 " + sign);
            return sign;
        } catch (Exception e) {
            Log.e(ApplicationMarketManager.TAG, "VivoMarketUtils getSign: e " + e.getMessage());
        }
        return null;
    }


    public static String getUrlParamsFromMap(Map<String, Object> params) {
        try {
            List<String> keys = new ArrayList<String>(params.keySet());
            // Sorting by natural String order makes the string independent of the map's iteration
            // order, so {b=2, a=1} always yields "a=1&b=2".
            Collections.sort(keys);
            StringBuilder prestr = new StringBuilder();
            for (String key : keys) {
                // Excluding "sign" means a map that already holds its signature produces the same
                // string as one without it.
                if ("sign".equals(key)) {
                    continue;
                }
                Object object = params.get(key);
                // Null values drop the whole pair, key included.
                if (object == null) {
                    continue;
                }

                prestr.append(key).append("=");
                if ("bizParam".equals(key)) {
                    // bizParam goes through fastjson rather than toString(), so nested objects are
                    // signed in their JSON form.
                    prestr.append(JSON.toJSONString(object));
                    prestr.append("&");
                } else {
                    prestr.append(object);
                    prestr.append("&");
                }

            }
            // Each pair leaves a trailing "&", which is removed here; an empty map gives "".
            if (prestr.length() > 0) {
                prestr.deleteCharAt(prestr.length() - 1);
            }
            return prestr.toString();
        } catch (Exception e) {
            Log.e(ApplicationMarketManager.TAG, "VivoMarketUtils getUrlParamsFromMap: e " + e.getMessage());
        }
        return null;
    }

    public static String HmacSHA256(String text, String key) {
        try {
            byte[] keyb = key.getBytes(Charset.forName("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(keyb, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
            // The HMAC-SHA256 digest is 32 bytes, so the hex result is 64 characters.
            byte[] b = mac.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return byteArr2HexStr(b);
        } catch (Exception e) {
            Log.e(ApplicationMarketManager.TAG, "VivoMarketUtils HmacSHA256: e " + e.getMessage());
        }
        return null;
    }

    /**
     * 将加密后的字节数组转换成字符串
     *
     * @param byteArr 字节数组
     * @return 字符串
     */
    private static String byteArr2HexStr(byte[] byteArr) {
        try {
            int iLen = byteArr.length;
            StringBuilder sb = new StringBuilder(iLen * 2);
            for (int i = 0; i < iLen; i++) {
                // Java bytes are signed, so -1 becomes 255 after adding 256; the loop body runs at
                // most once.
                int intTmp = byteArr[i];
                while (intTmp < 0) {
                    intTmp = intTmp + 256;
                }
                // Values below 16 get a leading zero, so 10 becomes "0a" and every byte takes
                // exactly two characters.
                if (intTmp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toString(intTmp, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(ApplicationMarketManager.TAG, "VivoMarketUtils byteArr2HexStr: e " + e.getMessage());
        }
        return null;
    }
}
