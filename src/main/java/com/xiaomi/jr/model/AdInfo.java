/*
 * Gson-mapped record of one ad entry. Each private field is filled from the JSON key named in its
 * SerializedName annotation, and plain getters and setters read and replace it with no checks or
 * conversion. Time values stay raw longs exactly as the JSON carries them.
 */
package com.xiaomi.jr.model;

import com.google.gson.annotations.SerializedName;

public class AdInfo {

    /**
     * A missing numeric key leaves its field at the Java default of 0, so a zero time or duration
     * can mean the key was absent.
     */
    @SerializedName("createTime")
    private long mCreateTime;

    @SerializedName("duration")
    private long mDuration;

    @SerializedName("endTime")
    private long mEndTime;

    @SerializedName("id")
    private String mId;

    /**
     * Filled from the JSON key image, not imageName; the field can be renamed as long as the
     * annotation string stays.
     */
    @SerializedName("image")
    private String mImageName;

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("status")
    private String mStatus;

    /**
     * Kept as a raw int code with no range check.
     */
    @SerializedName("type")
    private int mType;

    @SerializedName("updateTime")
    private long mUpdateTime;

    @SerializedName("url")
    private String mUrl;

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
