/*
 * Parses a detail response into one record: name, address, phone, coordinates, opening times,
 * counts, images, supported services and embedded comments. The record is then read and changed
 * through getters and setters. fromJSONObject reads everything from the data object, builds three
 * lists, and passes them with the scalar values to the constructor in one call. It returns null
 * when Tags.isJSONResultOK rejects the response. It throws JSONException when data, mihomeId or
 * reserve cannot be read. mCommentList and isSignIn are public fields with no accessors.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHomeInfo2 {
	private String mName;
	private String mAddress;
	private String mTel;
	private int mHomeId;
	private String mLonLat;
	private String mOfficeTimeBegin;
	private String mOfficeTimeEnd;
	private String mCheckinNum;
	private String mCommentCount;
	private ArrayList<Image> mImages;
	private ArrayList<String> mServiceList;
	/**
	 * fromJSONObject never calls setIsTop, so comments it builds have isTop false unless a caller
	 * sets the flag later.
	 */
	public ArrayList<MiHomeCommentInfo> mCommentList;
	private int mReserve;
	/**
	 * fromJSONObject fills this with optInt, so it is 0 when is_signin is absent or not numeric.
	 */
	public int isSignIn;
	
	/**
	 * The parameters follow a different order from the fields. reserve comes sixth, and the
	 * sign-in count goes into checkinNum, so positional callers must match this exact order.
	 */
	public MiHomeInfo2(String name, String address, String tel, int id, String lonLat, int reserve, String beginTime, String endTime, String checkinNum, String commentCount, int isSignIn,
			ArrayList<Image> images, ArrayList<String> serviceList,  ArrayList<MiHomeCommentInfo> commentList) {
		mName = name;
		mAddress = address;
		mTel = tel;
		mHomeId = id;
		mLonLat = lonLat;
		mReserve = reserve;
		mOfficeTimeBegin = beginTime;
		mOfficeTimeEnd = endTime;
		mCheckinNum = checkinNum;
		mCommentCount = commentCount;
		mImages = images;
		mServiceList = serviceList;
		mCommentList = commentList;
		this.isSignIn = isSignIn;
	}

	public int getReserve() {
		return mReserve;
	}

	public void setReserve(int mReserve) {
		this.mReserve = mReserve;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getTel() {
		return mTel;
	}

	public void setTel(String mTel) {
		this.mTel = mTel;
	}

	public int getHomeId() {
		return mHomeId;
	}

	public void setHomeId(int mId) {
		this.mHomeId = mId;
	}

	public String getLonLat() {
		return mLonLat;
	}

	public void setLonLat(String lonLat) {
		this.mLonLat = lonLat;
	}

	public String getOfficeTimeBegin() {
		return mOfficeTimeBegin;
	}

	public void setOfficeTimeBegin(String mBeginTime) {
		this.mOfficeTimeBegin = mBeginTime;
	}

	public String getOfficeTimeEnd() {
		return mOfficeTimeEnd;
	}

	public void setOfficeTimeEnd(String mEndTime) {
		this.mOfficeTimeEnd = mEndTime;
	}

	public ArrayList<String> getServiceList() {
		return mServiceList;
	}

	public void setServiceList(ArrayList<String> services) {
		this.mServiceList = services;
	}

	public ArrayList<Image> getImages() {
		return mImages;
	}

	public void setImages(ArrayList<Image> images) {
		this.mImages = images;
	}

	public String getCheckinNum() {
		return mCheckinNum;
	}

	public void setCheckinNum(String checkinNum) {
		this.mCheckinNum = checkinNum;
	}
	public String getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(String commentCount) {
		this.mCommentCount = commentCount;
	}

	public static MiHomeInfo2 fromJSONObject(JSONObject json) throws JSONException{
		MiHomeInfo2 info = null;
		if (Tags.isJSONResultOK(json)) {
			JSONObject miHomeJsonObject = json.getJSONObject("data");
			if (miHomeJsonObject != null) {
				String mName = miHomeJsonObject.optString("name");
				String mAddress = miHomeJsonObject.optString("address");
				String mTel = miHomeJsonObject.optString("tel");
				// getInt makes mihomeId and reserve mandatory: a missing or non-numeric value
				// throws JSONException. The other fields are optional: optString gives an empty
				// string and optInt gives 0.
				int mHomeId = miHomeJsonObject.getInt("mihomeId");
				String lon = miHomeJsonObject.optString("longitude");
				String lat = miHomeJsonObject.optString("latitude");
				// The two values are joined as "longitude,latitude". For example, 10.5 and 20.25
				// give "10.5,20.25". If both are absent, the result is a lone comma.
				String lonLat = lon+","+lat;
				String signInCount = miHomeJsonObject.optString("signin_count");
				String commentCount = miHomeJsonObject.optString("comment_count");
				int isSignIn = miHomeJsonObject.optInt("is_signin");
				int mReserve = miHomeJsonObject.getInt("reserve");
				String officeTimeBegin = miHomeJsonObject.optString("officeTimeBegin");
				String officeTimeEnd = miHomeJsonObject.optString("officeTimeEnd");
				
				JSONArray jaImage = miHomeJsonObject.optJSONArray("imgUrl");
				// Unlike the comment picture lists, the image and service lists are never null.
				// They are empty when their array is missing.
				ArrayList<Image> images = new ArrayList<Image>();
				if (jaImage!=null) {
					for(int i=0;i<jaImage.length();i++) {
						if (!jaImage.isNull(i)) {
							// imgUrl entries are cast to String, so a non-string entry throws
							// ClassCastException. Empty strings are skipped.
							String imageUrl = (String)jaImage.opt(i);
							if (!TextUtils.isEmpty(imageUrl)) {
								images.add(new Image(imageUrl));
							}
						}
					}
				}
				JSONArray jaSupport = miHomeJsonObject.optJSONArray("supportService");
				ArrayList<String> supprotServiceList = new ArrayList<String>();
				if (jaSupport!=null) {
					for (int i=0;i<jaSupport.length();i++) {
						if (!jaSupport.isNull(i)) {
							// The same cast and empty-string rule applies to supportService
							// entries.
							String service = (String)jaSupport.opt(i);
							if (!TextUtils.isEmpty(service)) {
								supprotServiceList.add(service);
								
							}
								
						}
					}
				}
				
				// This loop mirrors the one in MiHomeCommentInfo.valueOf but reads the comment
				// key. It keeps a comment's picture list null when pictures is absent, and it
				// ignores top_status.
				JSONArray jaComments = miHomeJsonObject.optJSONArray("comment");
				ArrayList<MiHomeCommentInfo> commentInfoList = new ArrayList<MiHomeCommentInfo>();
				if (jaComments!=null) {
					for (int i=0;i<jaComments.length();i++) {
						if (!jaComments.isNull(i)) {
							JSONObject joComment = (JSONObject)jaComments.get(i);
							String content = joComment.optString("content");
							String addTime = joComment.optString("add_time");
							String userNike = joComment.optString("user_name");
							String replyContent = joComment.optString("reply_content");
							JSONArray jaImages = joComment.optJSONArray("pictures");
							ArrayList<Image> commentImages = null;
							if (jaImages!=null) {
								commentImages = new ArrayList<Image>();
								for (int j=0;j<jaImages.length();j++) {
									if (!jaImages.isNull(j)) {
										JSONObject joImage = (JSONObject)jaImages.get(j);
										String imageUrl = joImage.optString("pic_url");
										if (!TextUtils.isEmpty(imageUrl)) {
											commentImages.add(new Image(imageUrl));
										}
									}
								}
							}
							commentInfoList.add(new MiHomeCommentInfo(content, userNike, addTime,replyContent, commentImages));
						}
					}
				}

				// signin_count fills the checkinNum slot, so getCheckinNum returns the sign-in
				// count.
				info = new MiHomeInfo2(mName, mAddress, mTel, mHomeId, lonLat, mReserve, officeTimeBegin, officeTimeEnd, signInCount, commentCount, isSignIn, images, supprotServiceList, commentInfoList);
			}
		}
		return info;
	}
	
}
