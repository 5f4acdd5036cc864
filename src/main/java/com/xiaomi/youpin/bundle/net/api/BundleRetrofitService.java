/*
 * Retrofit declaration of the bundle endpoints: two POSTs to PATH_BUNDLE that differ only in how
 * the reply is parsed, and a GET that downloads a bundle from an absolute URL.
 */
package com.xiaomi.youpin.bundle.net.api;

import com.xiaomi.youpin.bundle.net.bean.AppBundleResponse;
import com.xiaomi.youpin.bundle.net.bean.BundleResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BundleRetrofitService {

    @POST(BundleApi.PATH_BUNDLE)
    Call<BundleResponse> getBundle(@Body List<Object> params);

    @POST(BundleApi.PATH_BUNDLE)
    Call<AppBundleResponse> getAppBundle(@Body List<Object> params);

    @Streaming
    @GET
    Call<ResponseBody> downloadBundle(@Url String url, @Header("User-Agent") String userAgent, @Header("Connection") String connection);
}
