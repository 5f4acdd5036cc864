/*
 * Builds and holds one OkHttpClient for an app and runs the two kinds of call used for bundles.
 * The client uses 60-second timeouts, cookies through MiRNBundleCookieHandler, body logging when
 * logging is enabled, and network interceptors supplied by the app's config. sendAsyncRequest
 * posts a JSON string and delivers the response text on an OkHttp thread. sendDownloadSyncRequest
 * performs a blocking GET and hands a successful response to processDownloadResponse, which
 * streams it into a file. Local errors reach the callback with code -1 and non-2xx replies with
 * their HTTP status. Calls go through getOkHttpClient, which rebuilds the client if an earlier
 * build failed.
 */
package com.xiaomi.mirn.net.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.outer.IMiRNNetDefaultFrameInfoProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.env.utils.MiRNLogUtils;
import com.xiaomi.mirn.net.cookie.MiRNBundleCookieHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class MiRNOkhttpClientFactory {
    private final String TAG = "MIRN_YRNV3_SDK";
    /**
     * Null when createOkClient's build threw. Later calls then try again to create it.
     */
    private OkHttpClient mOkHttpClient;
    private final String mAppName;

    public MiRNOkhttpClientFactory(String appName) {
        this.mAppName = appName;
        mOkHttpClient = createOkClient(appName);
    }

    /**
     * A null result means the client still could not be built, and callers report that as a
     * failure.
     */
    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = createOkClient(mAppName);
        }
        return mOkHttpClient;
    }

    private OkHttpClient createOkClient(String appName) {
        // Connect, read and write timeouts are all 60 seconds. JavaNetCookieJar adapts the
        // java.net CookieHandler to OkHttp, so cookies persist across calls on this client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(new MiRNBundleCookieHandler()));
        // The logging interceptor is an application interceptor and is added only when logging is
        // enabled.
        if (MiRNLogUtils.logEnable()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // set log level to BODY to print http request and response
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }

        //应用注册interceptor

        MiRNAppConfig appConfig = MiRNEnvManager.getInstance().getConfig(appName);
        if (appConfig != null) {
            IMiRNNetDefaultFrameInfoProvider reqInfoProvider = appConfig.getDefaultNetFrameInfoProvider();
            if (reqInfoProvider != null) {
                List<?> interceptors = reqInfoProvider.getNetInterceptorList();
                // App interceptors are added as network interceptors, so OkHttp runs them for each
                // network request, including redirects.
                if (interceptors != null && !interceptors.isEmpty()) {
                    for (Object interceptor : interceptors) {
                        if (interceptor instanceof Interceptor) {
                            builder.addNetworkInterceptor((Interceptor) interceptor);
                        } else {
                            // Entries that are not OkHttp Interceptors are logged and skipped, and
                            // the client is still built.
                            MiRNLogUtils.e(TAG, "MiRNOkhttpClientFactory.createOkClient:getNetInterceptorList must be type of okhttp Interceptor");
                        }
                    }
                }
            }
        }

        // A build failure is printed and traced as event 1200, and null is returned.
        try {
            return builder.build();
        } catch (Throwable e) {
            e.printStackTrace();
            MiRNTraceManager.getInstance().trace(MiRNTraceEvent.newEvent(appName, 1200, e.toString(), null, null));
        }
        return null;
    }

    /**
     * 异步POST请求
     */
    public void sendAsyncRequest(String url, String jsonParams, final IMiRNCallback<String> callback) {
        // Once getOkHttpClient returns non-null, the field holds that client, so it is used
        // directly below.
        if (getOkHttpClient() == null) {
            if (callback != null) {
                callback.onFailure(-1, "mOkHttpClient is null");
            }
            return;
        }
        MiRNLogUtils.d(TAG, "MiRNOkhttpClientFactory.sendAsyncRequest:url is " + url + ",params is " + jsonParams);
        // The string is sent as-is with a UTF-8 JSON media type. Nothing checks that it is valid
        // JSON.
        Request request = new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        (jsonParams)))
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and the callbacks below run later on an OkHttp dispatcher
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Transport errors such as timeouts or connection failures arrive here and
                    // reach the caller as code -1 with the exception message.
                    callback.onFailure(-1, e == null ? "net request failure" : e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    if (callback != null) {
                        callback.onFailure(-1, "response null");
                    }
                    return;
                }
                // Missing responses or bodies map to code -1, so the callback sees a failure
                // rather than an empty success.
                ResponseBody body = response.body();
                if (body == null) {
                    if (callback != null) {
                        callback.onFailure(-1, "response body null");
                    }
                    return;
                }

                // isSuccessful means a 2xx status. Only then is the body read, in full, as a
                // string.
                if (response.isSuccessful()) {
                    String result = "";
                    try {
                        result = body.string();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MiRNLogUtils.e(TAG,"MiRNOkhttpClientFactory.sendAsyncRequest:" + response.message());
                        if (callback != null) {
                            callback.onFailure(-1, e.getMessage());
                        }
                        return;
                    } finally {
                        try {
                            body.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    MiRNLogUtils.d(TAG,"MiRNOkhttpClientFactory.sendAsyncRequest:onResponse:" + result);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    // A non-2xx body is closed unread. For example, a 404 reaches the caller as
                    // onFailure(404, reason phrase).
                    body.close();
                    MiRNLogUtils.e(TAG, "MiRNOkhttpClientFactory.sendAsyncRequest:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                }
            }
        });
    }

    /**
     * 同步下载
     */
    public boolean sendDownloadSyncRequest(String url, final JsonObject jsonParams,
                                           final String downloadSavePath, final IMiRNCallback<String> callback) {
        MiRNLogUtils.d(TAG, "sendAsyncRequest");
        if (getOkHttpClient() == null) {
            if (callback != null) {
                callback.onFailure(-1, "mOkHttpClient is null");
            }
            return false;
        }
        // Validation comes after the client check. Either failure calls back with -1 and returns
        // false without a request.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downloadSavePath)) {
            if (callback != null) {
                callback.onFailure(-1, "download url or downloadSavePath is Empty");
            }
            return false;
        }
        // jsonParams are appended as a URL-encoded query string. A null or empty object leaves the
        // URL as given.
        Request request = new Request.Builder()
                .url(MiRNKeyValueUtils.getUrlWithQueryString(url, jsonParams))
                .get()
                .build();
        try {
            // execute blocks the calling thread until headers arrive or a timeout or I/O error is
            // thrown.
            Response response = mOkHttpClient.newCall(request).execute();
            if (response == null || response.body() == null) {
                if (callback != null) {
                    callback.onFailure(-1, "response null");
                }
                return false;
            }
            if (!response.isSuccessful()) {
                // The unread body of an unsuccessful reply is closed so the connection is released
                // before reporting its status.
                response.body().close();
                if (callback != null) {
                    callback.onFailure(response.code(), response.message());
                }
                return false;
            }
            // From here processDownloadResponse owns the body and closes it.
            return processDownloadResponse(downloadSavePath, callback, response);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, "download error:" + e);
            }
            return false;
        }
    }

    /**
     * Writes the response body to downloadSavePath, creating its parent directory first. Returns
     * true only when the whole body was copied and flushed. Each path calls the callback once
     * before returning.
     */
    boolean processDownloadResponse(String downloadSavePath, IMiRNCallback<String> callback,Response response){
        if (TextUtils.isEmpty(downloadSavePath)) {
            if (callback != null) {
                callback.onFailure(-1, "download savePath is Empty:" + downloadSavePath);
            }
            return false;
        }

        final ResponseBody responseBody = response.body();
        final File downloadFileInfo = new File(downloadSavePath);
        String downloadFileInfoSaveDir = downloadFileInfo.getParent();
        if (!MiRNFileUtils.createOrExistsDir(downloadFileInfoSaveDir)) {
            if (callback != null) {
                callback.onFailure(-1, "downloadFileInfo create error:" + downloadFileInfoSaveDir);
            }
            return false;
        }
        InputStream is = null;
        // The body is copied in 2048-byte chunks. len holds the count from each read, and -1 marks
        // the end of the stream.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try {
            if (responseBody == null) {
                if (callback != null) {
                    callback.onFailure(-1, "responseBody is null");
                }
                return false;
            }

            is = responseBody.byteStream();
            responseBody.contentLength();

            // FileOutputStream without append truncates any existing file at this path.
            fos = new FileOutputStream(downloadFileInfo);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            // Success is reported after the flush but before the streams are closed in finally.
            if (callback != null) {
                callback.onSuccess(null);
            }
            return true;
        } catch (Exception e) {
            // A failure mid-copy reports -1 with the exception message and returns false, and the
            // partly written file stays on disk.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, e.getMessage());
            }
        } finally {
            // Each close has its own try, so a failure closing one stream still lets the others
            // close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (responseBody != null) {
                    responseBody.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
