/*
 * Proxies a WebView's HTTPS requests through OkHttp and relays the other callbacks it overrides to
 * a wrapped client. shouldInterceptRequest filters by scheme and an optional host list, then reads
 * the user agent once from the main thread. interceptRequest then picks one of three handlers.
 * Main-frame pages go to handleMainPage, which injects a shared script into the HTML. Requests
 * tagged with a yp_nic query parameter go to handleAJAXRequest, which rebuilds them from what
 * JavaScriptInterface recorded under that ID. Everything else goes to handlePageResources. A null
 * from any handler falls back to super, which returns null by default, so the WebView loads the
 * request itself.
 */
package com.xiaomi.youpin.webviewintercepter.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.youpin.webviewintercepter.WebViewHttpDNSIntercepter;
import com.xiaomi.youpin.webviewintercepter.okhttp.OkHttpClientProvider;
import com.xiaomi.youpin.webviewintercepter.utils.WebViewResponseUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InterceptedWebViewClient extends WebViewClient {

    /**
     * Script text read from the assets on first construction and shared by every instance. While
     * it is null, injectJSHook returns HTML unchanged.
     */
    private static String injectScript;
    /**
     * May be null; each relayed callback then runs the WebViewClient default instead.
     */
    private final WebViewClient originWebViewClient;
    /**
     * Holds the body, MIME override and redirect mode that page script recorded, keyed by the
     * yp_nic value.
     */
    private final JavaScriptInterface javaScriptInterface;
    private final List<String> targetHosts;
    /**
     * Filled once, then written into the User-Agent header of every proxied request, replacing the
     * one the WebView sent.
     */
    private String userAgent;

    public InterceptedWebViewClient(WebViewClient client, JavaScriptInterface javaScript, @Nullable List<String> targetHosts) {
        originWebViewClient = client;
        javaScriptInterface = javaScript;
        this.targetHosts = targetHosts;

        // The read happens only while injectScript is null, so after one success later
        // constructors skip it. A failed read is only logged, and the next constructor tries
        // again.
        try {
            if (injectScript == null) {
                injectScript = WebViewResponseUtils.readAssets2String("html_intercept.html");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a WebView background thread, not the UI thread, which is why the settings read
     * below is posted to the main looper.
     */
    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();

        // Only https is proxied; http, data, file and other schemes keep the WebView's own
        // loading.
        if (!uri.getScheme().equals("https")) {
            return super.shouldInterceptRequest(view, request);
        }

        String host = uri.getHost();

        if (targetHosts != null && !targetHosts.contains(host)) {
            return super.shouldInterceptRequest(view, request);
        }

        // get user agent
        if (userAgent == null) {
            // WebView methods belong on its UI thread, so the read is posted there. This thread
            // blocks on a zero-permit semaphore until the runnable releases it.
            final Semaphore semaphore = new Semaphore(0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    userAgent = view.getSettings().getUserAgentString();
                    semaphore.release();
                }
            });
            // If interrupted, userAgent may still be null, so this request falls back to default
            // loading and the next request retries the read.
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return super.shouldInterceptRequest(view, request);
            }
            return interceptRequest(view, request);
        }

        return interceptRequest(view, request);
    }

    /**
     * The order of checks matters. For example, a main-frame URL that also carries yp_nic is still
     * handled as a page, not as an AJAX call.
     */
    private WebResourceResponse interceptRequest(WebView webView, WebResourceRequest request) {
        WebResourceResponse response;

        if (request.isForMainFrame()) {
            if (WebViewHttpDNSIntercepter.DEBUG) {
                Log.d("WebViewHttpDNS", "handle main frame, request=" + request.getUrl());
            }
            response = handleMainPage(webView, request);
            if (response == null) {
                return super.shouldInterceptRequest(webView, request);
            }
            return response;
        }

        // An empty yp_nic value counts as absent, and the request is treated as an ordinary
        // resource.
        String yp_nic = request.getUrl().getQueryParameter("yp_nic");
        if (yp_nic != null && !yp_nic.isEmpty()) {
            if (WebViewHttpDNSIntercepter.DEBUG) {
                Log.d("WebViewHttpDNS", "handle ajax, request=" + request.getUrl());
            }
            response = handleAJAXRequest(yp_nic, webView, request);
            if (response == null) {
                return super.shouldInterceptRequest(webView, request);
            }
            return response;
        }

        if (WebViewHttpDNSIntercepter.DEBUG) {
            Log.d("WebViewHttpDNS", "handle page resource, request=" + request.getUrl());
        }
        response = handlePageResources(webView, request);
        if (response == null) {
            return super.shouldInterceptRequest(webView, request);
        }
        return response;
    }

    /**
     * The script goes first inside the first <head>, or, when there is no head, at the end of the
     * first <body>. The result is Jsoup's pretty-printed serialization, so whitespace and
     * formatting can differ from what the server sent.
     */
    private String injectJSHook(String documentHTML) {
        if (injectScript == null) {
            return documentHTML;
        }
        Document doc = Jsoup.parse(documentHTML);
        Elements headElements = doc.getElementsByTag("head");
        if (headElements.size() > 0) {
            Element headElement = headElements.get(0);
            headElement.prepend(injectScript);
        } else {
            Elements bodyElements = doc.getElementsByTag("body");
            if (bodyElements.size() > 0) {
                Element bodyElement = bodyElements.get(0);
                bodyElement.append(injectScript);
            }
        }
        doc.outputSettings().prettyPrint(true);
        return doc.toString();
    }

    /**
     * Uses the client that does not follow redirects, so that a redirect can be turned into a
     * fresh WebView navigation instead of content served under the old URL.
     */
    @Nullable
    private WebResourceResponse handleMainPage(final WebView webView, WebResourceRequest request) {
        Map<String, String> headerMap = request.getRequestHeaders();
        headerMap.put("User-Agent", this.userAgent);
        Headers headers = Headers.of(headerMap);

        // WebResourceRequest exposes no request body, so only GET main-frame requests are proxied.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        final String requestURL = request.getUrl().toString();
        final Request req = new Request.Builder().url(requestURL).headers(headers).build();

        // On an IOException null is returned, and the WebView then requests the page again on its
        // own.
        Response response = null;
        try {
            response = OkHttpClientProvider.getInstance().getNonRedirectsHttpClient().newCall(req).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // 3xx redirects
        if (response.code() >= 300 && response.code() < 400) {
            String location = response.header("location");
            response.close();
            if (TextUtils.isEmpty(location)) {
                return null;
            }
            // resolve handles relative locations. The request is still readable after close()
            // because only the body is released.
            HttpUrl resolvedURL = response.request().url().resolve(location);
            if (resolvedURL == null) {
                return null;
            }
            final String redirectURL = resolvedURL.toString();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    webView.loadUrl(redirectURL);
                }
            });
            return null;
        }

        // A missing Content-Type is treated as HTML. Any other subtype streams through untouched:
        // "json" passes as is, while "text/html" gets the script injected.
        MediaType contentType = response.body().contentType();
        if (contentType != null && !"html".equalsIgnoreCase(contentType.subtype())) {
            return new WebResourceResponse(WebViewResponseUtils.getResponseMIME(request, response),
                    WebViewResponseUtils.getResponseEncoding(response), response.code(),
                    TextUtils.isEmpty(response.message()) ? "OK" : response.message(),
                    WebViewResponseUtils.okHttpReponseHeaders(response.headers()), response.body().byteStream());
        }

        String html;
        try {
            // Reads the whole body into memory and closes it, decoding with the charset from
            // Content-Type.
            html = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (html == null) {
            return null;
        }

        String newHtml = injectJSHook(html);
        String message = response.message();
        // WebResourceResponse rejects an empty reason phrase, which HTTP/2 responses often have,
        // so "OK" stands in.
        if (TextUtils.isEmpty(message)) {
            message = "OK";
        }

        // HTML is always declared as text/html in UTF-8 and re-encoded to match, whatever charset
        // the server sent.
        return new WebResourceResponse("text/html",
                "utf-8", response.code(), message, WebViewResponseUtils.okHttpReponseHeaders(response.headers()),
                new ByteArrayInputStream(newHtml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Only GET and HEAD are proxied, because WebResourceRequest gives no request body. Redirects
     * are followed inside OkHttp, so the final response is returned under the original URL.
     */
    @Nullable
    private WebResourceResponse handlePageResources(WebView webView, WebResourceRequest request) {
        String requestMethod = request.getMethod();
        if (!requestMethod.equalsIgnoreCase("GET") && !requestMethod.equalsIgnoreCase("HEAD")) {
            return null;
        }

        String urlString = request.getUrl().toString();

        Map<String, String> headerMap = request.getRequestHeaders();
        headerMap.put("User-Agent", this.userAgent);
        Headers headers = Headers.of(headerMap);

        // GET and HEAD are built with a null body, which OkHttp requires for these methods.
        final Request req = new Request.Builder().url(urlString).method(requestMethod, null).headers(headers).build();

        Response response = null;
        try {
            response = OkHttpClientProvider.getInstance().getFollowRedirectsHttpClient().newCall(req).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // handle 304 not modified
        if (response.code() == 304) {
            response = fetchResponseFromCache(urlString, response);
        }
        if (response == null) {
            return null;
        }

        // Falls back to text/html when no MIME type can be derived.
        String mime = WebViewResponseUtils.getResponseMIME(request, response);
        if (TextUtils.isEmpty(mime)) {
            mime = "text/html";
        }
        String encoding = WebViewResponseUtils.getResponseEncoding(response);
        String message = response.message();
        if (TextUtils.isEmpty(message)) {
            message = "OK";
        }
        return new WebResourceResponse(mime,
                encoding, response.code(), message, WebViewResponseUtils.okHttpReponseHeaders(response.headers()), response.body().byteStream());
    }

    /**
     * onlyIfCached makes OkHttp answer from its cache alone, and maxStale accepts entries up to
     * 365 days past freshness. The result keeps the 304's request, protocol, handshake, message
     * and headers, but takes the cached code (for example 200) and body.
     */
    @Nullable
    private Response fetchResponseFromCache(String urlString, Response response) {
        CacheControl cacheControl = new CacheControl.Builder().onlyIfCached().maxStale(365, TimeUnit.DAYS).build();
        Request request = new Request.Builder().url(urlString).cacheControl(cacheControl).build();
        Response resp = null;
        // An exception is only logged; resp stays null and the method returns null.
        try {
            resp = OkHttpClientProvider.getInstance().getFollowRedirectsHttpClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (resp == null) {
            return null;
        }
        // OKHttp 504 unsatisfiable
        if (resp.code() == 504) {
            return null;
        }

        return new Response.Builder()
                .request(response.request())
                .protocol(response.protocol())
                .handshake(response.handshake())
                .code(resp.code())
                .message(response.message())
                .headers(response.headers())
                .body(resp.body())
                .build();
    }

    /**
     * With no record for the ID, the call is treated as a plain GET or HEAD resource, with yp_nic
     * still in the URL. With followRedirect false, null is returned and the WebView sends the
     * request itself.
     */
    @Nullable
    private WebResourceResponse handleAJAXRequest(String yp_nic, WebView webView, WebResourceRequest request) {
        JavaScriptRequest jsRequest = javaScriptInterface.getRequest(yp_nic);
        if (jsRequest == null) {
            return handlePageResources(webView, request);
        }
        if (!jsRequest.followRedirect) {
            return null;
        }
        Uri uri = request.getUrl();
        Uri newUri = WebViewResponseUtils.removeUriParameter(uri, "yp_nic");

        // Same User-Agent replacement as the other handlers.
        Map<String, String> headerMap = request.getRequestHeaders();
        headerMap.put("User-Agent", this.userAgent);
        Headers headers = Headers.of(headerMap);

        String method = request.getMethod();
        RequestBody requestBody = null;
        // Only methods OkHttp says require a body, such as POST or PUT, get one. A body recorded
        // for GET or DELETE is dropped. A null or empty body becomes a zero-byte body with no
        // media type. Otherwise the request's Content-Type is used, falling back to
        // application/json.
        if (HttpMethod.requiresRequestBody(method)) {
            String body = jsRequest.body;
            if (body == null || body.isEmpty()) {
                requestBody = RequestBody.create(null, new byte[0]);
            } else {
                String mime = headers.get("Content-Type");
                if (mime == null || mime.isEmpty()) {
                    mime = "application/json";
                }
                requestBody = RequestBody.create(MediaType.parse(mime), body);
            }
        }
        // The request goes out to newUri, and the 304 cache lookup below uses the same URL.
        final Request req = new Request.Builder().url(newUri.toString()).method(method, requestBody).headers(headers).build();

        Response response = null;
        try {
            response = OkHttpClientProvider.getInstance().getFollowRedirectsHttpClient().newCall(req).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // handle 304 not modified
        if (response.code() == 304) {
            response = fetchResponseFromCache(newUri.toString(), response);
        }
        if (response == null) {
            return null;
        }

        // A MIME type set through overrideMimeType wins over the type derived from the response.
        String mime = jsRequest.mimeType;
        if (mime == null || mime.isEmpty()) {
            mime = WebViewResponseUtils.getResponseMIME(request, response);
        }
        String encoding = WebViewResponseUtils.getResponseEncoding(response);
        String message = response.message();
        if (message == null || message.isEmpty()) {
            message = "OK";
        }
        return new WebResourceResponse(mime,
                encoding, response.code(), message, WebViewResponseUtils.okHttpReponseHeaders(response.headers()), response.body().byteStream());
    }

    /**
     * Each callback from here on forwards to the wrapped client when there is one and otherwise to
     * the WebViewClient default, passing back any return value.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (originWebViewClient != null) {
            return originWebViewClient.shouldOverrideUrlLoading(webView, request);
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (originWebViewClient != null) {
            return originWebViewClient.shouldOverrideUrlLoading(webView, url);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (originWebViewClient != null) {
            originWebViewClient.onPageStarted(webView, url, favicon);
        } else {
            super.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (originWebViewClient != null) {
            originWebViewClient.onPageFinished(webView, url);
        } else {
            super.onPageFinished(webView, url);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        if (originWebViewClient != null) {
            originWebViewClient.onLoadResource(webView, url);
        } else {
            super.onLoadResource(webView, url);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onPageCommitVisible(WebView webView, String url) {
        if (originWebViewClient != null) {
            originWebViewClient.onPageCommitVisible(webView, url);
        } else {
            super.onPageCommitVisible(webView, url);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if (originWebViewClient != null) {
            originWebViewClient.onReceivedError(webView, request, error);
        } else {
            super.onReceivedError(webView, request, error);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (originWebViewClient != null) {
            originWebViewClient.onReceivedHttpError(webView, request, errorResponse);
        } else {
            super.onReceivedHttpError(webView, request, errorResponse);
        }
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        if (originWebViewClient != null) {
            originWebViewClient.onFormResubmission(webView, dontResend, resend);
        } else {
            super.onFormResubmission(webView, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean flag) {
        if (originWebViewClient != null) {
            originWebViewClient.doUpdateVisitedHistory(webView, url, flag);
        } else {
            super.doUpdateVisitedHistory(webView, url, flag);
        }
    }

    /**
     * Only the WebView's own loads raise this. A certificate failure inside OkHttp surfaces as an
     * IOException, the handler returns null, and the WebView's retry can then land here.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (originWebViewClient != null) {
            originWebViewClient.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest request) {
        if (originWebViewClient != null) {
            originWebViewClient.onReceivedClientCertRequest(webView, request);
        } else {
            super.onReceivedClientCertRequest(webView, request);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
        if (originWebViewClient != null) {
            originWebViewClient.onReceivedHttpAuthRequest(webView, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(webView, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event) {
        if (originWebViewClient != null) {
            return originWebViewClient.shouldOverrideKeyEvent(webView, event);
        }
        return super.shouldOverrideKeyEvent(webView, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent event) {
        if (originWebViewClient != null) {
            originWebViewClient.onUnhandledKeyEvent(webView, event);
        } else {
            super.onUnhandledKeyEvent(webView, event);
        }
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        if (originWebViewClient != null) {
            originWebViewClient.onScaleChanged(webView, oldScale, newScale);
        } else {
            super.onScaleChanged(webView, oldScale, newScale);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String realm, @Nullable String account, String args) {
        if (originWebViewClient != null) {
            originWebViewClient.onReceivedLoginRequest(webView, realm, account, args);
        } else {
            super.onReceivedLoginRequest(webView, realm, account, args);
        }
    }

    /**
     * The wrapped client's answer decides whether the app survives the renderer loss, so it is
     * returned unchanged.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        if (originWebViewClient != null) {
            return originWebViewClient.onRenderProcessGone(webView, detail);
        }
        return super.onRenderProcessGone(webView, detail);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    public void onSafeBrowsingHit(WebView webView, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        if (originWebViewClient != null) {
            originWebViewClient.onSafeBrowsingHit(webView, request, threatType, callback);
        } else {
            super.onSafeBrowsingHit(webView, request, threatType, callback);
        }
    }
}
