package com.xiaomi.jr.web.staticresource;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the web pages' static resources (scripts, styles, packages) by their full URL.
 */
public interface StaticResourceApi {
    @GET
    Call<ResponseBody> download(@Url String url);
}
