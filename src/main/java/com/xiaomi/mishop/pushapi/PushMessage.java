/*
 * Read-only view of a push message held as a JSON object, with one getter per key constant.
 * Missing fields do not throw: numbers fall back to 0 and strings to an empty string. A zero id or
 * an empty title may therefore mean the key was absent.
 */
package com.xiaomi.mishop.pushapi;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
	public static final String KEY_MSG_ID = "msgId";
	public static final String KEY_TYPE = "type";
	public static final String KEY_TITLE = "title";
	public static final String KEY_IMG_URL = "imgUrl";
	public static final String KEY_DESC = "desc";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_USER_ACCOUNT = "userAccount";
	public static final String KEY_TOPIC = "topic";
	public static final String KEY_TIMESTAMP = "timestamp";
	
	final JSONObject json;
	
	/**
	 * Stores the given object as is, without copying or checking it. Only the string constructor
	 * can throw, when the text is not a JSON object.
	 */
	public PushMessage(JSONObject json) {
		this.json = json;
	}
	
	public PushMessage(String strJson) throws JSONException {
		this(new JSONObject(strJson));
	}
	
	public long getMsgid() {
		return json.optLong(KEY_MSG_ID);
	}
	
	public int getType() {
		return json.optInt(KEY_TYPE);
	}
	
	public long getTimestamp() {
		return json.optLong(KEY_TIMESTAMP);
	}
	
	public String getImgUrl() {
		return json.optString(KEY_IMG_URL);
	}
	
	public String getTitle() {
		return json.optString(KEY_TITLE);
	}
	
	public String getDesc() {
		return json.optString(KEY_DESC);
	}
	
	public String getContent() {
		return json.optString(KEY_CONTENT);
	}
	
	public String getUserAccount() {
		return json.optString(KEY_USER_ACCOUNT);
	}
	
	public String getTopic() {
		return json.optString(KEY_TOPIC);
	}
}
