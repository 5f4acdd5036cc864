/*
 * Holds one comment as Gson fills it, matching each JSON key in @SerializedName to a field.
 * Pictures arrive as nested objects, and every value stays a string, including comment_count.
 */
package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MiHomeCommentInfo2 implements Serializable{

	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -6188792427951352019L;

	@SerializedName("pictures")
	public CommentPicture[] mPictures;

	@SerializedName("mihome_id")
	public String mMiHomeId;

	@SerializedName("user_name")
	public String mUseName;

	@SerializedName("content")
	public String mContent;

	@SerializedName("add_time")
	public String mAddTime;

	@SerializedName("comment_count")
	public String mCommentCount;

	public class CommentPicture implements Serializable{

		private static final long serialVersionUID = -5215746685052569112L;

		@SerializedName("pic_url")
		public String mImageUrl;
	}
}
