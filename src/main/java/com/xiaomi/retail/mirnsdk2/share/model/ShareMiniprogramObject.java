/*
 * Mini-program share model that carries the fallback webpage URL, thumbnail URL, page path, user
 * name and version type on top of title and description. The six-argument constructor defaults the
 * type to TYPE_RELEASE.
 */
package com.xiaomi.retail.mirnsdk2.share.model;

import android.text.TextUtils;

/**
 * 微信小程序分享对象
 */
public class ShareMiniprogramObject extends ShareTextObject {

	private static final String TAG = "ShareMiniprogramObject";

	/**
	 * Passed unchanged to WXMiniProgramObject.miniprogramType: release 0, test 1, beta 2.
	 */
	public static final int TYPE_RELEASE = 0;
	public static final int TYPE_TEST = 1;
	public static final int TYPE_BETA = 2;

	public final String mUrl;
	public final String mThumbImageUrl;
	public final String mMiniPath;
	public final String mMiniUserName;
	public final int mMiniType;

	public ShareMiniprogramObject(String mTitle, String mDescription, String url, String thumbImageUrl,
								  String miniPath, String miniUserName) {
		this(mTitle, mDescription, url, thumbImageUrl, miniPath, miniUserName, TYPE_RELEASE);
	}

	public ShareMiniprogramObject(String mTitle, String mDescription, String url, String thumbImageUrl, String miniPath,
								  String miniUserName, int miniType) {
		super(mTitle, mDescription);
		mUrl = url;
		mThumbImageUrl = thumbImageUrl;
		mMiniPath = miniPath;
		mMiniUserName = miniUserName;
		mMiniType  = miniType;
	}

	@Override
	public boolean checkArgs() {
		// Only the user name is required. The URL, path, thumbnail and description may be empty,
		// and mMiniType is not checked against the TYPE_ constants.
		return !TextUtils.isEmpty(mMiniUserName);
	}
}
