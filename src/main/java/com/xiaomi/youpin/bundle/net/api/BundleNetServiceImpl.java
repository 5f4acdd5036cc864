/*
 * Implements the bundle network service with Retrofit over OkHttp. createService builds a client
 * with 20-second timeouts, a cookie jar, an optional User-Agent override and optional body
 * logging, then binds BundleRetrofitService to the production or test domain. updateConfig
 * rebuilds the client only when the environment flag flips. The two info queries post a
 * two-element array body and answer asynchronously through Callback, while downloadBundle runs
 * synchronously and returns the raw stream.
 */
package com.xiaomi.youpin.bundle.net.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.youpin.bundle.BundleManager;
import com.xiaomi.youpin.bundle.config.BundleConfig;
import com.xiaomi.youpin.bundle.load.request.NetworkLoadRequest;
import com.xiaomi.youpin.bundle.net.bean.AppBundleResponse;
import com.xiaomi.youpin.bundle.net.bean.BundleDownloadInfo;
import com.xiaomi.youpin.bundle.net.bean.BundleResponse;
import com.xiaomi.youpin.bundle.net.bean.BundleResponseInfo;
import com.xiaomi.youpin.bundle.net.bean.request.BaseBundleRequest;
import com.xiaomi.youpin.cookie.YouPinCookieHandler;
import com.xiaomi.youpin.bundle.utils.BundleLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BundleNetServiceImpl implements BundleNetService {

    private static final String TAG = "yrn_sdk";

    /**
     * Replaced wholesale by createService, so calls made after a rebuild use the new client and
     * base URL.
     */
    private BundleRetrofitService service;

    /**
     * The environment the current service was built for; updateConfig compares against it to skip
     * needless rebuilds.
     */
    private boolean testEnv;

    BundleNetServiceImpl(BundleConfig config) {
        createService(config);
    }

    public void updateConfig(BundleConfig config) {
        // Only the test flag is compared, so other config changes, such as a new user agent, do
        // not rebuild the client.
        if (testEnv == config.isTestEnv()) return;
        createService(config);
    }

    private void createService(BundleConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(new YouPinCookieHandler()));

        // The user agent comes from BundleManager's global config, not from the config parameter.
        String userAgent = BundleManager.getInstance().getConfig().getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            // A network interceptor runs after OkHttp has filled in its default headers, so
            // removing and re-adding here replaces the User-Agent that OkHttp would otherwise
            // send.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();

                    // Request customization: add request headers
                    requestBuilder.removeHeader("User-Agent");
                    requestBuilder.addHeader("User-Agent", userAgent);

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        }

        // BODY level logs full request and response bodies, so it is added only when bundle
        // logging is enabled.
        if (BundleLog.isLogEnable()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
        }

        // Recorded before Retrofit is built, so that updateConfig can compare the next config
        // against it.
        testEnv = config.isTestEnv();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .baseUrl(testEnv ? BundleApi.DOMAIN_TEST : BundleApi.DOMAIN)
                .build();
        service = retrofit.create(BundleRetrofitService.class);
    }

    @Override
    public void getAppBundleInfo(BaseBundleRequest baseRequest, @NonNull Callback<AppBundleResponse> callback) {
        //设置请求参数
        List<Object> parameter = new ArrayList<>();
        // The body is a JSON array: the first element is the text of an empty JSONObject added as
        // a String, and the second is the request object, which Gson serializes.
        JSONObject body = new JSONObject();
        parameter.add(body.toString());
        //requestData
        parameter.add(baseRequest);

        // Both info queries post to the same PATH_BUNDLE endpoint and differ only in the type the
        // reply is parsed into.
        Call<AppBundleResponse> call = service.getAppBundle(parameter);
        // enqueue returns at once, and on Android Retrofit delivers these callbacks on the main
        // thread.
        call.enqueue(new retrofit2.Callback<AppBundleResponse>() {
            @Override
            public void onResponse(@NonNull Call<AppBundleResponse> call, @NonNull retrofit2.Response<AppBundleResponse> response) {
                AppBundleResponse appBundleResponse = response.body();
                // Retrofit leaves the body null for non-2xx replies, so HTTP errors also end up
                // here, reported with code 0.
                if (appBundleResponse == null) {
                    callback.onFailure(0, "response.body == null");
                } else {
                    BundleResponseInfo data = appBundleResponse.getData();
                    BundleLog.d(TAG, "getAppBundleInfo:" + data);
                    // A reply that parses but has no data counts as a failure and uses the same
                    // message as a missing body.
                    if (data == null) {
                        callback.onFailure(0, "response.body == null");
                    } else {
                        callback.onSuccess(appBundleResponse);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppBundleResponse> call, Throwable t) {
                // Covers transport and parsing errors; the message may be null.
                callback.onFailure(0, t.getMessage());
            }
        });
    }

    @Override
    public void getBundleInfo(BaseBundleRequest baseBundleRequest, @NonNull Callback<BundleResponse> callback) {
        //设置请求参数
        List<Object> parameter = new ArrayList<>();
        // Unlike getAppBundleInfo, this adds the JSONObject instance itself, so Gson serializes
        // the object rather than its JSON text.
        parameter.add(new JSONObject());
        parameter.add(baseBundleRequest);
        Call<BundleResponse> call = service.getBundle(parameter);
        call.enqueue(new retrofit2.Callback<BundleResponse>() {
            @Override
            public void onResponse(@NonNull Call<BundleResponse> call, @NonNull retrofit2.Response<BundleResponse> response) {
                BundleResponse bundleResponse = response.body();
                // data is not checked here, so onSuccess can receive a response whose data is
                // null.
                if (bundleResponse != null) {
                    callback.onSuccess(bundleResponse);
                } else {
                    callback.onFailure(0, "response.body == null");
                }
            }

            @Override
            public void onFailure(@NonNull Call<BundleResponse> call, Throwable t) {
                callback.onFailure(0, t.getMessage());
            }
        });
    }

    @Override
    public BundleDownloadInfo downloadBundle(NetworkLoadRequest request) {
        // The URL is absolute and overrides the base URL. When a user agent is configured, the
        // network interceptor still replaces the header passed here.
        Call<ResponseBody> call = service.downloadBundle(request.getUrl(), request.getUserAgent(), "false");
        try {
            // This is a blocking call, so it cannot run on Android's main thread; the stream is
            // left unread for the caller.
            retrofit2.Response<ResponseBody> response = call.execute();
            int resultCode = response.code();
            ResponseBody responseBody = response.body();
            // A non-2xx reply still returns its code, with a null stream, because Retrofit leaves
            // the body null for it; whoever reads the stream must close it.
            InputStream inputStream = responseBody != null ? responseBody.byteStream() : null;
            return new BundleDownloadInfo(resultCode, "", inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            String msg = "rn sdk downloadBundle failed:" + request.toString();
            // On an I/O failure the result carries the fixed code 40001, a message naming the
            // request, and no stream.
            return new BundleDownloadInfo(40001, msg, null);
        }
    }
}
