/*
 * Turns a JSON response into a list of comment objects, or into good, bad and total comment
 * counts. valueOf walks the comments array in data and builds one MiHomeCommentInfo per non-null
 * entry, with its picture list. Because the constructor takes no top flag, valueOf marks each
 * comment with setIsTop after building it. valueOfNum reads three counts from the same data
 * object. Both methods return null when Tags.isJSONResultOK rejects the response, and both throw
 * JSONException when data cannot be read as an object.
 */
package com.xiaomi.shop.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHomeCommentInfo {
	/**
	 * The counts are kept as the strings the server sent. optString gives "" for an absent key, so
	 * a missing count reads as empty, not zero.
	 */
	public static class MiHomeCommentNum {
		public String goodCount;
		public String totalCount;
		public String badCount;
	}
	
	public String mDescripion;
	public String mUserNick;
	public String mReplyContent;
	public String mAddTime;
	public ArrayList<Image> mImages;
	/**
	 * Only setIsTop sets this; the constructor leaves it false.
	 */
	public boolean isTop;
	
	public MiHomeCommentInfo(String description, String userNick, String addTime, String replyContent, ArrayList<Image> images) {
		this.mDescripion = description;
		this.mUserNick = userNick;
		this.mAddTime = addTime;
		this.mReplyContent = replyContent;
		this.mImages = images;
	}
	
	public void setIsTop(boolean istop) {
		this.isTop = istop;
	}
	
	public static ArrayList<MiHomeCommentInfo> valueOf(JSONObject json) throws JSONException{
		ArrayList<MiHomeCommentInfo> list = null;
		if (Tags.isJSONResultOK(json)) {
			JSONObject data = json.getJSONObject("data");
			if (data != null) {
				// getJSONArray throws if comments is absent. An accepted response without that key
				// therefore fails rather than yielding an empty list.
				JSONArray jaComments = data.getJSONArray("comments");
				list = new ArrayList<MiHomeCommentInfo>();
				if (jaComments!=null) {
					for (int i=0;i<jaComments.length();i++) {
						if (!jaComments.isNull(i)) {
							JSONObject joComment = (JSONObject)jaComments.get(i);
							String content = joComment.optString("content");
							String addTime = joComment.optString("add_time");
							String userNike = joComment.optString("user_name");
							boolean isTop;
							// optInt falls back to 0, so a missing top_status means not top. Any
							// nonzero value, for example 2, marks the comment as top.
							if (joComment.optInt("top_status")==0) {
								isTop=false;
							} else {
								isTop=true;
							}
							String replyContent = joComment.optString("reply_content");
							JSONArray jaImages = joComment.optJSONArray("pictures");
							// This stays null when pictures is absent or not an array. It becomes
							// a list, possibly empty, when the array is present, so readers of
							// mImages must handle both cases.
							ArrayList<Image> images = null;
							if (jaImages!=null) {
								images = new ArrayList<Image>();
								for (int j=0;j<jaImages.length();j++) {
									if (!jaImages.isNull(j)) {
										// Each picture entry is cast to JSONObject, so a plain
										// string entry throws ClassCastException. Entries with an
										// empty pic_url are dropped.
										JSONObject joImage = (JSONObject)jaImages.get(j);
										String imageUrl = joImage.optString("pic_url");
										if (!TextUtils.isEmpty(imageUrl)) {
											images.add(new Image(imageUrl));
										}
									}
								}
							}
							
							MiHomeCommentInfo homeCommentInfo = new MiHomeCommentInfo(content, userNike, addTime, replyContent, images);
							homeCommentInfo.setIsTop(isTop);
							list.add(homeCommentInfo);
						}
					}
				}
			}
		}
		return list;
	}

	public static MiHomeCommentNum valueOfNum(JSONObject json) throws JSONException {
		MiHomeCommentNum info = null;
		if (Tags.isJSONResultOK(json)) {
			JSONObject data = json.getJSONObject("data");
			if (data != null) {
				String total = data.optString("count_total");
				String good = data.optString("count_good");
				String bad = data.optString("count_bad");
				info = new MiHomeCommentNum();
				info.badCount = bad;
				info.goodCount = good;
				info.totalCount = total;
			}
		}
		return info;
	}
	
}
