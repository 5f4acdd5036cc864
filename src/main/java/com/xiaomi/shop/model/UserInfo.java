/*
 * Immutable holder of a user id and user name, built from the "data" object of a JSON response.
 */
package com.xiaomi.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	
	private String mUserId;
	private String mUserName;
	
	public UserInfo(String userId,String userName){
		mUserId = userId;
		mUserName = userName;
	}
	
	
	public String getUserId() {
		return mUserId;
	}


	public String getUserName() {
		return mUserName;
	}
	
	/**
	 * Returns null instead of throwing when "data", "user_id" or "user_name" is missing; the
	 * exception is only printed.
	 */
	public static UserInfo fromJSONObject(JSONObject jo){
		UserInfo info = null;
		try {
			JSONObject dataJo = jo.getJSONObject("data");
			info = new UserInfo(dataJo.getString("user_id"),dataJo.getString("user_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
