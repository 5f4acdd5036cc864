/*
 * Sends the store's HTTP requests over OkHttp and routes the results to typed callbacks. Each
 * public send method first packs its arguments into an HttpsEntity (an RNHttpEntity for RN) and
 * asks YouPinAuthHttpsManager whether to hold it; if the manager takes it, the method returns
 * without sending. Otherwise buildRequest makes the OkHttp request from the NetRequest and the
 * host config, and a ResponseCallback unpacks the response envelope and calls onBody or onError. A
 * 401 response is offered to the same manager with the entity, so the request can be replayed once
 * the token is refreshed.
 */
package com.xiaomi.youpin.youpin_network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.youpin.log.LogUtils;
import com.xiaomi.youpin.network.bean.DownloadFileInfo;
import com.xiaomi.youpin.network.bean.KeyValuePair;
import com.xiaomi.youpin.network.bean.NetCallback;
import com.xiaomi.youpin.network.bean.NetError;
import com.xiaomi.youpin.network.bean.NetRequest;
import com.xiaomi.youpin.network.bean.NetResult;
import com.xiaomi.youpin.network.bean.UploadFileInfo;
import com.xiaomi.youpin.network.util.KeyValuePairUtil;
import com.xiaomi.youpin.youpin_network.bean.PipeBaseData;
import com.xiaomi.youpin.youpin_network.bean.PipeRequest;
import com.xiaomi.youpin.youpin_network.callback.RequestAsyncCallback;
import com.xiaomi.youpin.youpin_network.callback.YouPinJsonParser;
import com.xiaomi.youpin.youpin_network.net.YPErrorCodeHandler;
import com.xiaomi.youpin.youpin_network.retry.HttpsEntity;
import com.xiaomi.youpin.youpin_network.retry.RNHttpEntity;
import com.xiaomi.youpin.youpin_network.retry.YouPinAuthHttpsManager;
import com.xiaomi.youpin.youpin_network.util.YouPinHttpsAuthCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 有品网络请求入口：普通、合并、上传、下载请求与 RN 请求。401 时交给 YouPinAuthHttpsManager 刷新
 * serviceToken 后重发；刷新进行中发出的请求先排队，刷新结束后再发。
 */
public class YouPinHttpsApi {
    private static final String TAG = "YouPinHttpsApi";
    private static final String HOST = "https://shop-api.example";
    private static final String HOST_TEST = "https://test.shop-api.example";
    /**
     * Content type of bodies built from NetRequest.getRequestBodyContent.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile YouPinHttpsApi sInstance;
    private final Gson mGson = new Gson();
    /**
     * Built once on first use and shared by every request; guarded by the lock in getOkHttpClient.
     */
    private OkHttpClient mOkHttpClient;

    private YouPinHttpsApi() {
    }

    public static YouPinHttpsApi getInstance() {
        if (sInstance == null) {
            synchronized (YouPinHttpsApi.class) {
                if (sInstance == null) {
                    sInstance = new YouPinHttpsApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * YouPinService's client (cookies, user agents) without its blocking 401 authenticator: here a
     * 401 goes through the retry queue instead.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // newBuilder shares the base client's connection pool and interceptors rather than
            // creating new ones.
            mOkHttpClient = YouPinService.INSTANCE.getMOkHttpClient().newBuilder()
                    .authenticator(Authenticator.NONE).build();
        }
        return mOkHttpClient;
    }

    public void sendRNRequest(OkHttpClient client, Request request, final Callback callback,
                              ISendRnRequest sendRnRequest) {
        // The entity carries the client, the request, the caller's callback and the resend hook,
        // so the manager can replay this request later.
        final RNHttpEntity entity = new RNHttpEntity(client, request, callback, sendRnRequest);
        // This first check, with false, runs before sending: the manager may hold the request
        // back, and true means it did, so nothing is sent now.
        if (YouPinAuthHttpsManager.getInstance().checkAndStoreRNRequest(false, entity)) {
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // RN requests are offered to the manager on every 401, with no isHandleUnAuth
                // check; true means the manager kept the entity for a resend.
                if (response.code() == 401
                        && YouPinAuthHttpsManager.getInstance().checkAndStoreRNRequest(true, entity)) {
                    // The caller never sees this response, so it is closed here to free the
                    // connection.
                    response.close();
                    return;
                }
                // Every other response, including 401s the manager declined, goes to the caller,
                // which then owns closing it.
                callback.onResponse(call, response);
            }
        });
    }

    public <T> void sendAsyncRequest(List<KeyValuePair> requestParams, final NetRequest netRequest,
                                     final boolean useCache, final YouPinJsonParser<T> jsonParser,
                                     final RequestAsyncCallback<T, NetError> callback) {
        // A snapshot of all the arguments, so a held or 401-queued request can be sent again
        // unchanged.
        final HttpsEntity entity = new HttpsEntity(requestParams, netRequest, useCache, jsonParser, callback);
        // Requests with isHandleUnAuth off skip the queue and go out even while a refresh is
        // running.
        if (netRequest.isHandleUnAuth()
                && YouPinAuthHttpsManager.getInstance().checkAndStoreRequest(false, entity)) {
            return;
        }
        // A cached copy, when present, is delivered through sendCacheMessage, and the network
        // request is sent regardless. Without a callback there is no one to give the copy to, so
        // the cache is not read.
        if (useCache && callback != null) {
            YouPinHttpsAuthCache.getInstance().getCache(netRequest, new YouPinHttpsAuthCache.CacheCallback() {
                @Override
                public void onResult(String result) {
                    // Null means nothing is cached for this request.
                    if (result == null) {
                        return;
                    }
                    try {
                        PipeBaseData data = mGson.fromJson(result, PipeBaseData.class);
                        // The cache holds the whole envelope text, so it is parsed the same way as
                        // a live response. A parse error is only logged, and the network result
                        // still follows.
                        callback.sendCacheMessage(jsonParser.parse(data.data != null ? data.data : data.result));
                    } catch (Exception e) {
                        LogUtils.e(TAG, "cache parse error " + e);
                    }
                }
            });
        }
        Request request = buildRequest(netRequest, requestParams, null);
        getOkHttpClient().newCall(request).enqueue(new ResponseCallback(netRequest, entity) {
            @Override
            void onBody(String body, PipeBaseData data) {
                // Stores the raw envelope body, which is the form the cache path above re-parses.
                if (useCache) {
                    YouPinHttpsAuthCache.getInstance().setCache(netRequest, body);
                }
                // The payload may sit under data or under result; data wins when both exist.
                T result = jsonParser.parse(data.data != null ? data.data : data.result);
                if (callback != null) {
                    callback.sendSuccessMessage(result, true);
                }
            }

            @Override
            void onError(NetError error) {
                if (callback != null) {
                    callback.sendFailureMessage(error);
                }
            }
        });
    }

    /**
     * 合并请求：响应 data 中每个 PipeRequest.key 对应一项结果，分别解析回调
     */
    public void sendMultiAsyncRequest(final NetRequest netRequest, boolean useCache,
                                      final List<PipeRequest> pipeRequestList) {
        // Keeps the whole pipe list, so a queued merged request replays with every sub-request.
        final HttpsEntity entity = new HttpsEntity(netRequest, useCache, pipeRequestList);
        if (netRequest.isHandleUnAuth()
                && YouPinAuthHttpsManager.getInstance().checkAndStoreRequest(false, entity)) {
            return;
        }
        Request request = buildRequest(netRequest, null, null);
        getOkHttpClient().newCall(request).enqueue(new ResponseCallback(netRequest, entity) {
            @Override
            @SuppressWarnings("unchecked")
            void onBody(String body, PipeBaseData data) {
                // A payload that is missing or is not an object becomes an empty object, so every
                // key looked up below returns null.
                JsonElement all = data.data != null ? data.data : data.result;
                JsonObject object = all != null && all.isJsonObject() ? all.getAsJsonObject() : new JsonObject();
                List<Object> results = new ArrayList<>();
                // All sub-results are parsed before any callback runs. If one parser throws,
                // ResponseCallback turns the exception into a -2 error, and every pipe gets
                // onError instead of a success. A pipe without a callback is not parsed and keeps
                // a null slot, so the indexes stay aligned.
                for (PipeRequest pipe : pipeRequestList) {
                    results.add(pipe.callback != null ? pipe.parser.parse(object.get(pipe.key)) : null);
                }
                // Delivered in list order, using the same indexes as results.
                for (int i = 0; i < pipeRequestList.size(); i++) {
                    PipeRequest pipe = pipeRequestList.get(i);
                    if (pipe.callback != null) {
                        pipe.callback.sendSuccessMessage(results.get(i), true);
                    }
                }
            }

            @Override
            void onError(NetError error) {
                // One failure fans out to every pipe that has a callback.
                for (PipeRequest pipe : pipeRequestList) {
                    if (pipe.callback != null) {
                        pipe.callback.sendFailureMessage(error);
                    }
                }
            }
        });
    }

    public <T> void uploadFilesAsync(List<KeyValuePair> requestParams, final NetRequest netRequest,
                                     UploadFileInfo uploadFileInfo, final YouPinJsonParser<T> jsonParser,
                                     final RequestAsyncCallback<T, NetError> callback) {
        // Caching is off for uploads; the upload info rides on the entity, so a replay resends the
        // same files.
        final HttpsEntity entity = new HttpsEntity(requestParams, netRequest, false, jsonParser, callback)
                .setUploadFileInfo(uploadFileInfo);
        if (netRequest.isHandleUnAuth()
                && YouPinAuthHttpsManager.getInstance().checkAndStoreRequest(false, entity)) {
            return;
        }
        // Only request progress is forwarded. The result itself comes through the ResponseCallback
        // below, so the other hooks are left empty.
        RequestBody body = KeyValuePairUtil.getUploadFileRequestBody(uploadFileInfo, requestParams,
                new NetCallback<NetResult, NetError>() {
                    @Override
                    public void onCache(NetResult cacheResult) {
                    }

                    @Override
                    public void onSuccess(NetResult remoteResult) {
                    }

                    @Override
                    public void onFailure(NetError error) {
                    }

                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                        if (callback != null) {
                            callback.sendRequestProgress(bytesWritten, contentLength, done);
                        }
                    }

                    @Override
                    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                    }
                });
        // A null body means there was nothing to upload: the caller gets -1 and no request goes
        // out.
        if (body == null) {
            if (callback != null) {
                callback.sendFailureMessage(new NetError(-1, "no upload file"));
            }
            return;
        }
        // requestParams went to the body builder above, so none are added to the query here.
        Request request = buildRequest(netRequest, null, body);
        // A URL on the upload info replaces the host-built one; the headers and body stay as they
        // are.
        if (!TextUtils.isEmpty(uploadFileInfo.getUrl())) {
            request = request.newBuilder().url(uploadFileInfo.getUrl()).build();
        }
        getOkHttpClient().newCall(request).enqueue(new ResponseCallback(netRequest, entity) {
            @Override
            void onBody(String body, PipeBaseData data) {
                if (callback != null) {
                    callback.sendSuccessMessage(jsonParser.parse(data.data != null ? data.data : data.result), true);
                }
            }

            @Override
            void onError(NetError error) {
                if (callback != null) {
                    callback.sendFailureMessage(error);
                }
            }
        });
    }

    /**
     * 下载到 DownloadFileInfo 的文件路径，成功回调该路径
     */
    @SuppressWarnings("unchecked")
    public void downloadFilesAsync(final NetRequest netRequest, final DownloadFileInfo downloadFileInfo,
                                   final RequestAsyncCallback callback) {
        // There is no parser, because a download's result is the file path rather than a parsed
        // payload.
        final HttpsEntity entity = new HttpsEntity(null, netRequest, false, null, callback)
                .setDownloadFileInfo(downloadFileInfo);
        if (netRequest.isHandleUnAuth()
                && YouPinAuthHttpsManager.getInstance().checkAndStoreRequest(false, entity)) {
            return;
        }
        // Built straight from the download URL, so the NetRequest's path, query and headers are
        // not used; only its isHandleUnAuth matters.
        Request request = new Request.Builder().url(downloadFileInfo.getUrl()).build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.sendFailureMessage(new NetError(-1, String.valueOf(e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same 401 routing as ResponseCallback, but the body here is raw bytes, so no
                // envelope is read.
                if (response.code() == 401 && netRequest.isHandleUnAuth()
                        && YouPinAuthHttpsManager.getInstance().checkAndStoreRequest(true, entity)) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                // For example, a 404 yields NetError(404, message) and no file is written.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    if (callback != null) {
                        callback.sendFailureMessage(new NetError(response.code(), response.message()));
                    }
                    return;
                }
                // -1 when the server sent no length, and progress listeners then receive that -1
                // as the total.
                long total = body.contentLength();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(new File(downloadFileInfo.getFilePath()))) {
                    int n;
                    // Writes each chunk of up to 8192 bytes and reports the running byte count.
                    // done stays false; completion is signalled by sendSuccessMessage instead.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (callback != null) {
                            callback.sendResponseProgress(read, total, false);
                        }
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.sendFailureMessage(new NetError(-1, String.valueOf(e)));
                    }
                    return;
                }
                if (callback != null) {
                    // Success hands back the file path, not the bytes.
                    callback.sendSuccessMessage(downloadFileInfo.getFilePath(), true);
                }
            }
        });
    }

    private Request buildRequest(NetRequest netRequest, List<KeyValuePair> requestParams, RequestBody body) {
        // Needs NetworkConfigManager to hold a config with a dependency, or this line throws.
        NetWorkDependency dependency = NetworkConfigManager.getInstance().getNetworkConfig().getNetWorkDependency();
        // For example, path "/mtop/stat/v2/upload" with isPathStartWithApp false on production
        // gives HOST + "/mtop/stat/v2/upload"; with the flag true, "/app" goes in between.
        String url = (dependency.isTestEnv() ? HOST_TEST : HOST)
                + (netRequest.isPathStartWithApp() ? "/app" : "") + netRequest.getPath();
        // A copy, so adding requestParams below leaves the NetRequest's own list untouched.
        List<KeyValuePair> query = new ArrayList<>(netRequest.getQueryParams());
        // How the body is chosen: an explicit body, as from an upload, wins. A POST without one
        // sends the raw content as JSON when it is set, and otherwise a body built from the
        // params. In all other cases the params join the query string.
        if (body == null && netRequest.getMethod() == NetRequest.METHOD_POST) {
            body = netRequest.getRequestBodyContent() != null
                    ? RequestBody.create(JSON, netRequest.getRequestBodyContent())
                    : KeyValuePairUtil.getRequestBody(requestParams);
        } else if (body == null && requestParams != null) {
            query.addAll(requestParams);
        }
        Request.Builder builder = new Request.Builder()
                .url(KeyValuePairUtil.getUrlWithQueryString(url, query))
                .headers(KeyValuePairUtil.getHeaders(netRequest.getHeaders()));
        // With no body, the builder stays at OkHttp's default GET.
        if (body != null) {
            builder.post(body);
        }
        return builder.build();
    }

    /**
     * Reads the store's envelope {code, message, data|result}: HTTP errors and a non-zero code
     * become a NetError (418 gets its rate-limit toast); a 401 is queued for a token refresh.
     */
    private abstract static class ResponseCallback implements Callback {
        private final NetRequest mNetRequest;
        private final HttpsEntity mEntity;

        ResponseCallback(NetRequest netRequest, HttpsEntity entity) {
            mNetRequest = netRequest;
            mEntity = entity;
        }

        /**
         * Runs on OkHttp's callback thread with the raw body and the parsed envelope, whose code
         * is 0.
         */
        abstract void onBody(String body, PipeBaseData data);

        abstract void onError(NetError error);

        /**
         * Every error passes through YPErrorCodeHandler before the subclass sees it.
         */
        private void fail(NetError error) {
            YPErrorCodeHandler.getInstance().deal(error);
            onError(error);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Connection failures and timeouts arrive here as code -1.
            fail(new NetError(-1, String.valueOf(e)));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Checked before the body is read, so a queued request's response is just closed, and
            // its callers hear nothing until the replay.
            if (response.code() == 401 && mNetRequest.isHandleUnAuth()
                    && YouPinAuthHttpsManager.getInstance().checkAndStoreRequest(true, mEntity)) {
                response.close();
                return;
            }
            String body;
            // The body is read whole and closed here, even for error statuses.
            try (ResponseBody responseBody = response.body()) {
                body = responseBody != null ? responseBody.string() : "";
            }
            // Any non-2xx status fails with the HTTP code and message, without the envelope being
            // read.
            if (!response.isSuccessful()) {
                fail(new NetError(response.code(), response.message()));
                return;
            }
            PipeBaseData data;
            try {
                // Gson parses an empty body to null, which the null check below turns into -2.
                data = new Gson().fromJson(body, PipeBaseData.class);
            } catch (Exception e) {
                fail(new NetError(-2, String.valueOf(e)));
                return;
            }
            if (data == null) {
                fail(new NetError(-2, "empty response"));
            } else if (data.code != 0) {
                fail(new NetError(data.code, data.message));
            } else {
                try {
                    // A parser or callback exception inside onBody becomes a -2 error through
                    // onError, so it does not escape onto OkHttp's thread.
                    onBody(body, data);
                } catch (Exception e) {
                    fail(new NetError(-2, String.valueOf(e)));
                }
            }
        }
    }
}
