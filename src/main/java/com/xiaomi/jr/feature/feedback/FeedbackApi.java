/*
 * Retrofit interface that uploads app log parts as a multipart POST to a caller-supplied URL, with
 * the token sent in the X-Mifi-Token header.
 */
package com.xiaomi.jr.feature.feedback;

import com.xiaomi.jr.http.model.MiFiResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface FeedbackApi {

    @Multipart
    @POST
    Call<MiFiResponse<Void>> upload(@Url String url, @Header("X-Mifi-Token") String token, @Part List<MultipartBody.Part> appLogs);
}
