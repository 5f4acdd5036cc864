/*
 * A Serializable holder for one record, all of whose fields are strings. Gson fills each field by
 * matching the JSON key in its @SerializedName. toString prints every field in declaration order.
 */
package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiHomeWifiInfo implements Serializable{
	/**
	 * This value is fixed so serialized instances stay readable. Changing it stops older
	 * serialized instances from deserializing.
	 */
	public static final long serialVersionUID = 7577325673880979310L;
	/**
	 * Here the JSON key and field name differ: id lands in mReserveId. arrival_time likewise maps
	 * to mArriveTime.
	 */
	@SerializedName("id")
	public String mReserveId;
	
	@SerializedName("miliao_id")
	public String mMiLiaoId;
	
	@SerializedName("name")
	public String mName;
	
	@SerializedName("tel")
	public String mTel;
	
	@SerializedName("reserve_time_section")
	public String mReserveTimeSection;
	
	@SerializedName("expire_time")
	public String mExpireTime;
	
	@SerializedName("type")
	public String mType;
	
	@SerializedName("status")
	public String mStatus;

	@SerializedName("arrival_time")
	public String mArriveTime;
	
	@SerializedName("reserve_desc")
	public String mReserveDesc;
	
	@SerializedName("queue_count")
	public String mQueueCount;
	
	@SerializedName("service_type")
	public String mServiceType;
	
	@SerializedName("home_name")
	public String mHomeName;

	/**
	 * String concatenation prints a null field as the text null instead of throwing.
	 */
	@Override
	public String toString() {
		return "MiHomeWifiInfo{" +
				"mReserveId=" + mReserveId +
				", mMiLiaoId=" + mMiLiaoId +
				", mName=" + mName +
				", mTel=" + mTel +
				", mReserveTimeSection=" + mReserveTimeSection +
				", mExpireTime=" + mExpireTime +
				", mType=" + mType +
				", mStatus=" + mStatus +
				", mArriveTime=" + mArriveTime +
				", mReserveDesc=" + mReserveDesc +
				", mQueueCount=" + mQueueCount +
				", mServiceType=" + mServiceType +
				", mHomeName=" + mHomeName +
				"}";
	}
}
