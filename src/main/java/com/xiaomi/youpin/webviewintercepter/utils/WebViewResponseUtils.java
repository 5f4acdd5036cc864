/*
 * Converts OkHttp responses into the parts a WebView resource response needs: a header map, a MIME
 * type and a text encoding. The MIME type falls back to the URL's file extension when Content-Type
 * is absent. Assets are read into strings through the application context held by
 * WebViewIntercepter, and URIs can be rebuilt without one query parameter.
 */
package com.xiaomi.youpin.webviewintercepter.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.webviewintercepter.WebViewIntercepter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

public class WebViewResponseUtils {

    /**
     * Copies the asset in 8 KiB chunks and decodes the bytes with the platform default charset;
     * the stream is closed even when reading throws.
     */
    public static String readAssets2String(String fileName) throws IOException {
        InputStream is = WebViewIntercepter.applicationContext.getAssets().open(fileName);
        try {
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 8];
            int length;
            while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                result.write(buffer, 0, length);
            }
            byte[] data = result.toByteArray();
            return new String(data);
        } finally {
            is.close();
        }
    }

    /**
     * Charset.isSupported throws on illegal names, and this turns that into false.
     */
    private static boolean isSupportedCharset(String name) {
        try {
            return Charset.isSupported(name);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static Map<String, String> okHttpReponseHeaders(Headers headers){

        Map<String, String> reponseHeader = new HashMap<>();

        // Repeated values of a header are deduplicated through a HashSet and joined with single
        // spaces, so their order is not kept; for example, two Set-Cookie values become one
        // space-joined string under one key.
        for (String key : headers.names()) {

            StringBuilder sb = new StringBuilder();
            for (String v : listToSet(headers.values(key))) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(" ");
                }
                sb.append(v);
            }
            reponseHeader.put(key, sb.toString().trim());

        }

        return reponseHeader;
    }

    private static Set<String> listToSet(List<String> list) {

        Set<String> set = new HashSet<String>(list.size());

        set.addAll(list);

        return set;

    }

    @Nullable
    public static String getResponseEncoding(Response response) {

        // A non-empty Content-Encoding that names a supported charset wins over any charset in
        // Content-Type.
        String contentEncoding = response.header("Content-Encoding");

        // Content-Encoding is used as the encoding only when Charset recognizes it; otherwise the
        // charset parameter of Content-Type is tried.
        if (contentEncoding != null && !contentEncoding.isEmpty() && isSupportedCharset(contentEncoding)){

            return contentEncoding;

        }

        String contentType = response.header("Content-Type");

        if (contentType != null && contentType.contains(";")){

            String[] typeAndEncoding = contentType.split(";");

            if (typeAndEncoding.length < 2) {

                return null;
            }

            // Takes the text after the first '=' of the second segment, up to any next '=', so
            // text/html; charset=utf-8 yields utf-8; a segment without '=' gives null.
            String[] s = typeAndEncoding[1].split("=");

            if (s.length >= 2) {

                return s[1];

            }

        }

        return null;
    }

    @Nullable
    public static String getResponseMIME(WebResourceRequest request, Response response) {

        String contentType = response.header("Content-Type");

        if (contentType != null && !contentType.isEmpty()) {

            if (contentType.contains(";")) {

                String[] typeAndEncoding = contentType.split(";");

                // Keeps only the part before the first semicolon, for example text/html from
                // text/html; charset=utf-8.
                return typeAndEncoding[0];

            } else {

                return contentType;

            }

        } else {

            return getMIMETypeFromUrl(request.getUrl().toString());

        }
    }

    @Nullable
    private static String getMIMETypeFromUrl(String url) {

        return getMimeTypeFromExtension(getFileExtensionFromUrl(url));

    }

    /**
     * Example: /img/logo.PNG?v=2#top is lowercased, loses #top and then ?v=2, keeps logo.png and
     * returns png; a last segment with no dot returns an empty string.
     */
    private static String getFileExtensionFromUrl(String url) {

        String filename;
        if (!TextUtils.isEmpty(filename = url.toLowerCase())) {
            // Remove the anchor
            int index;
            if ((index = filename.lastIndexOf('#')) > 0) {
                filename = filename.substring(0, index);
            }
            // Remove the query
            if ((index = filename.lastIndexOf('?')) > 0) {
                filename = filename.substring(0, index);
            }
            // Remove the path
            if ((index = filename.lastIndexOf('/')) >= 0) {
                filename = filename.substring(index + 1);
            }
            // Find dots
            if (!filename.isEmpty() && (index = filename.lastIndexOf('.')) >= 0) {
                return filename.substring(index + 1);
            }
        }
        return "";
    }

    @Nullable
    private static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Rebuilds the query from scratch and drops every occurrence of key; each other name is added
     * back with the one value getQueryParameter returns for it, so a name repeated in the query
     * keeps only its first value.
     */
    public static Uri removeUriParameter(Uri uri, String key) {
        final Set<String> names = uri.getQueryParameterNames();
        final Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String name : names) {
            if (!name.equals(key)) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        return builder.build();
    }

}
