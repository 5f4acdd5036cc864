/*
 * Plain data holder for one ad, filled from JSON by Gson through the @SerializedName keys; it has
 * no behavior, and nothing here checks that startTime precedes endTime.
 */
package com.xiaomi.jr.base;

import com.google.gson.annotations.SerializedName;

// 广告信息
public class AdInfo {
    public  static final int DEFAULT_SPLASH_AD_PRESENT_DURATION = 3000;
    @SerializedName("id")
    public String mId;
    @SerializedName("type")
    public int mType;
    @SerializedName("image")
    public String mImage;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("startTime")
    public long mStartTime;
    @SerializedName("endTime")
    public long mEndTime;
    @SerializedName("duration")
    public long mDuration;
}
