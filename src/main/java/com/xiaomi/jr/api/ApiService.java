package com.xiaomi.jr.api;

import com.xiaomi.jr.model.AdInfo;
import com.xiaomi.jr.model.FlowData;
import com.xiaomi.jr.model.MiFiResponse;
import com.xiaomi.jr.model.UserNoticeBean;
import com.xiaomi.jr.model.list.GroupBean;
import com.xiaomi.jr.reminder.ReminderBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

/**
 * The finance app's own requests: the native pages' data (a flow page, a group of it, its
 * notice and calendar reminders, each at the url the page names) and the ad list.
 */
public interface ApiService {
    @GET
    Call<MiFiResponse<FlowData>> getFlow(@Header("Cache-Control") String cacheControl, @Url String url);

    @GET
    Call<MiFiResponse<GroupBean>> getGroup(@Url String url);

    @GET
    Call<MiFiResponse<ReminderBean>> getCalendarReminder(@Url String url);

    @GET
    Call<MiFiResponse<UserNoticeBean>> getNotice(@Url String url);

    @GET("v1/ads")
    Call<MiFiResponse<List<AdInfo>>> getAds();
}
