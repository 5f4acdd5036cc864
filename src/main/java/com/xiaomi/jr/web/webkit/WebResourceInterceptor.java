/*
 * Loads WebView GET requests for http and https URLs through the app's shared OkHttp client and
 * hands the result back to the WebView as a WebResourceResponse. intercept filters by method and
 * scheme, and returns null for anything else so the WebView loads that request itself.
 * requestWithCertVerification builds and runs a blocking OkHttp call with the page's own headers.
 * getResponseHeaders flattens OkHttp's header list into the map that WebResourceResponse takes.
 */
package com.xiaomi.jr.web.webkit;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.http.WebHttpManager;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class WebResourceInterceptor {
    static WebResourceResponse intercept(WebResourceRequest request) {
        //只处理http GET请求
        if (!TextUtils.equals(request.getMethod(), "GET")) {
            // A null result leaves the request to the WebView's own loader, so POST and other
            // methods never reach OkHttp.
            return null;
        }

        String scheme = request.getUrl().getScheme();
        // Schemes such as data, file or about are also left to the WebView.
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return null;
        }
        return requestWithCertVerification(request);
    }

    private static WebResourceResponse requestWithCertVerification(WebResourceRequest request) {
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl().toString()).get();
        // The WebView's request headers are forwarded as given, so the OkHttp call carries the
        // same headers the page asked for.
        builder.headers(Headers.of(request.getRequestHeaders()));
        Request r = builder.build();

        Response response = null;
        OkHttpClient client = WebHttpManager.getManager().getOkHttpClient();

        try {
            // execute blocks the calling thread until headers arrive; an IOException is only
            // logged, leaving response null so the code falls through to the empty response at the
            // end.
            response = client.newCall(r).execute();
        } catch (IOException exception) {
            MifiLog.e(exception.toString());
        }

        if (response != null) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    // The mime type is passed as an empty string and the Content-Encoding header
                    // stands in as the encoding. A blank reason phrase becomes NONE because
                    // WebResourceResponse rejects an empty one. The body stream is handed to the
                    // WebView, which reads it.
                    return new WebResourceResponse("",
                            response.header("Content-Encoding", ""),
                            response.code(),
                            TextUtils.isEmpty(response.message()) ? "NONE" : response.message(),
                            getResponseHeaders(response.headers()), body.byteStream());
                }
            } else {
                // A non-2xx response is closed and null returned, so the WebView loads the URL on
                // its own.
                response.close();
                return null;
            }
        }

        // 请求失败或无响应体时返回空的 WebResourceResponse
        return new WebResourceResponse(null, null, null);
    }

    /**
     * Repeated names are joined with commas, e.g. headers a=1 and a=2 become a -> "1,2". TreeMap
     * keys are case-sensitive, so names differing only in case stay separate entries.
     */
    private static Map<String, String> getResponseHeaders(Headers headers) {
        Map<String, String> headersMap = new TreeMap<>();
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (headersMap.containsKey(name)) {
                headersMap.put(name, headersMap.get(name) + "," + value);
            } else {
                headersMap.put(name, value);
            }
        }
        return headersMap;
    }
}
