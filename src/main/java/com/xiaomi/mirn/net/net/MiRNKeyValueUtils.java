/*
 * Turns a JsonObject of parameters into either an OkHttp form body or a URL query string. Each
 * value is first serialized with MiRNJsonParserUtils.toJsonString. For the query string, each name
 * and value is then URL-encoded as UTF-8 and the pairs are joined as name=value with "&".
 */
package com.xiaomi.mirn.net.net;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.mirn.env.utils.MiRNJsonParserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MiRNKeyValueUtils {

    private static final String PARAMETER_SEPARATOR = "&";

    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * Builds a form body even when there are no parameters, so callers never get null. An empty or
     * null object yields an empty body.
     */
    public static RequestBody getRequestBody(JsonObject params) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params == null || params.size() == 0) {
            return bodyBuilder.build();
        }
        for ( Map.Entry<String, JsonElement> entry : params.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // Entries with an empty key or a null value are left out of the body.
            if(TextUtils.isEmpty(key) || value == null){
                continue;
            }
            try {
                // If toJsonString returns null, requireNonNull throws, the catch prints the trace,
                // and only that entry is skipped.
                bodyBuilder.add(key, Objects.requireNonNull(MiRNJsonParserUtils.toJsonString(value)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bodyBuilder.build();
    }

    /**
     * 拼接链接
     */
    public static String getUrlWithQueryString(String url, JsonObject params) {
        if (params == null || params.size() == 0) {
            return url;
        }

        String param = format(params, "UTF-8");

        if (url.contains("?")) {
            url += "&" + param;
        } else {
            url += "?" + param;
        }
        return url;
    }

    /**
     * 拼接参数
     */
    private static String format(final JsonObject parameters, String charset) {
        final StringBuilder result = new StringBuilder();
        for (Map.Entry param : parameters.entrySet()) {
            final String encodedName = encode((String)param.getKey(), charset);
            final String value = MiRNJsonParserUtils.toJsonString(param.getValue());
            // A null serialized value still emits the name, as "name=".
            final String encodedValue = value != null ? encode(value, charset) : "";
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(encodedName);
            result.append(NAME_VALUE_SEPARATOR);
            result.append(encodedValue);
        }
        return result.toString();
    }

    /**
     * URLEncoder form encoding turns spaces into "+". A null charset falls back to ISO-8859-1, and
     * an unknown charset is rethrown unchecked.
     */
    private static String encode(final String content, String charset) {
        if (charset == null) {
            charset = "ISO-8859-1";
        }
        try {
            return URLEncoder.encode(content, charset);
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
