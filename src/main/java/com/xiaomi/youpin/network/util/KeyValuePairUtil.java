/*
 * Turns KeyValuePair lists into OkHttp request pieces: URL query strings, headers, form bodies,
 * and multipart upload bodies wrapped in ProgressRequestBody together with the caller's callback.
 * The methods share no state. getUrlWithQueryString relies on format and encode to build the
 * query. getUploadFileRequestBody relies on createContentType to choose the media type of the file
 * part.
 */
package com.xiaomi.youpin.network.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.network.bean.KeyValuePair;
import com.xiaomi.youpin.network.bean.NetCallback;
import com.xiaomi.youpin.network.bean.NetError;
import com.xiaomi.youpin.network.bean.NetResult;
import com.xiaomi.youpin.network.bean.ProgressRequestBody;
import com.xiaomi.youpin.network.bean.UploadFileInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class KeyValuePairUtil {

    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String PARAMETER_SEPARATOR = "&";


    /**
     * 把参数列表编码后拼接到url的查询串上；已有"?"时用"&"连接。
     */
    public static String getUrlWithQueryString(String url, List<KeyValuePair> list) {
        // A null or empty list leaves the URL untouched, and values are encoded as UTF-8. Example:
        // url "a?x=1" with pair (k, "v w") becomes "a?x=1&k=v+w", because URLEncoder turns a space
        // into '+'.
        if (list != null && !list.isEmpty()) {
            String queryString = format(list, "UTF-8");
            if (!url.contains("?")) {
                url += "?" + queryString;
            } else {
                url += "&" + queryString;
            }
        }
        return url;
    }

    /**
     * Joins pairs as name=value separated by '&', URL-encoding both parts. The '&' is added only
     * before the second and later pairs. A null value produces "name=" with an empty value.
     */
    private static String format(final List<? extends KeyValuePair> parameters, final String charset) {
        final StringBuilder result = new StringBuilder();
        for (final KeyValuePair parameter : parameters) {
            final String encodedName = encode(parameter.getKey(), charset);
            final String value = parameter.getValue();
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
     * A null charset falls back to ISO-8859-1. An unknown charset name is rethrown unchecked as
     * IllegalArgumentException.
     */
    private static String encode(final String content, final String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (final UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Returns null for a null list but an empty Headers for an empty list. Duplicate names are
     * kept as separate header entries.
     */
    public static Headers getHeaders(List<KeyValuePair> headers) {
        if (headers == null) {
            return null;
        }
        Headers.Builder builder = new Headers.Builder();
        for (KeyValuePair value : headers) {
            builder.add(value.getKey(), value.getValue());
        }
        return builder.build();
    }

    /**
     * Unlike getHeaders, this never returns null. For duplicate keys the last value wins, because
     * HashMap.put overwrites the earlier one.
     */
    public static Map<String, String> getHeadersMap(List<KeyValuePair> headers) {
        HashMap<String, String> map;
        if (headers != null && !headers.isEmpty()) {
            map = new HashMap<>();
            for (KeyValuePair value : headers) {
                map.put(value.getKey(), value.getValue());
            }
            return map;
        }
        return new HashMap<>();
    }

    /**
     * Always returns a form body, which is empty when the list is null or empty. Pairs with an
     * empty key or a null value are skipped. An exception from builder.add is printed and that
     * pair is dropped, so the rest of the body is still built.
     */
    public static RequestBody getRequestBody(List<KeyValuePair> body) {
        FormBody.Builder builder = new FormBody.Builder();
        if (body != null && !body.isEmpty()) {
            for (KeyValuePair value : body) {
                String key = value.getKey();
                String val = value.getValue();
                if (TextUtils.isEmpty(key) || val == null) {
                    continue;
                }
                try {
                    builder.add(key, val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return builder.build();
        }
        return builder.build();
    }

    /**
     * Returns null when the parameter name is empty, or when there are neither bytes nor a file
     * path. Text pairs are added as form fields first, then one file part. In-memory bytes take
     * precedence over the path.
     */
    @Nullable
    public static ProgressRequestBody getUploadFileRequestBody(UploadFileInfo uploadFileInfo, List<KeyValuePair> body, NetCallback<NetResult, NetError> callback) {
        String paramName = uploadFileInfo.getInterfaceParamName();
        if (TextUtils.isEmpty(paramName)) {
            return null;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (body != null) {
            for (KeyValuePair value : body) {
                builder.addFormDataPart(value.getKey(), value.getValue());
            }
        }

        String fileName = uploadFileInfo.getFilePathWithName();
        byte[] fileByte = uploadFileInfo.getFileByte();
        if (fileByte != null) {
            // Passing an empty file name makes createContentType fall back to
            // application/octet-stream when no explicit type is set and the parameter is not an
            // image name.
            builder.addFormDataPart(paramName, fileName, RequestBody.create(createContentType(uploadFileInfo.getContentType(), paramName, ""), fileByte));
            return new ProgressRequestBody(builder.build(), callback);
        }

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The file's existence is not checked here.
        File file = new File(fileName);
        builder.addFormDataPart(paramName, fileName, RequestBody.create(createContentType(uploadFileInfo.getContentType(), paramName, fileName), file));

        return new ProgressRequestBody(builder.build(), callback);
    }

    /**
     * An explicit content type wins. Otherwise the parameter names pic, data and userfile are
     * treated as JPEG, an empty file name yields application/octet-stream, and anything else is
     * looked up from the file name. Example: no type, param "avatar" and file "a.png" fall through
     * to MediaTypeUtil.
     */
    private static MediaType createContentType(String baseContentType, String paramName, String fileName) {
        if (!TextUtils.isEmpty(baseContentType)) {
            return MediaType.parse(baseContentType);
        }

        // paramName is non-empty here, because the only caller returns early otherwise, so the
        // string switch cannot throw on null.
        switch (paramName) {
            case "pic":
            case "data":
            case "userfile":
                return MediaType.parse("image/jpeg");
            default:
                break;
        }

        if (TextUtils.isEmpty(fileName)) {
            return MediaType.parse("application/octet-stream");
        }
        return MediaTypeUtil.fetchFileMediaType(fileName, "UTF-8");
    }
}
