/*
 * Gson-mapped payload holding theme items, comments, a comment count and reserve info.
 */
package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WelcomeMiHomeItem {

	@SerializedName("list")
	public ArrayList<WelcomeMihomeThemeItem> mMiHomeThemeItems;
	@SerializedName("comment")
	public ArrayList<MiHomeCommentInfo2> mMiHomeComments;
	@SerializedName("reserve_info")
	public MiHomeWifiInfo mWifiInfo;
	@SerializedName("comment_count")
	public int mCommentCount;

	/**
	 * The comment count is not checked, since a missing int field just stays 0.
	 */
	public boolean hasData() {
		return mWifiInfo != null && mMiHomeThemeItems != null
				&& mMiHomeComments != null;
	}
}
