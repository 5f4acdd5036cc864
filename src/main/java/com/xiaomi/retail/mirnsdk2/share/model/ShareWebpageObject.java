/*
 * Webpage share model adding a page URL and thumbnail URL to the inherited title and description.
 */
package com.xiaomi.retail.mirnsdk2.share.model;

import android.text.TextUtils;

/**
 * 网页分享分享对象
 */
public class ShareWebpageObject extends ShareTextObject {


	public final String mUrl;
	public final String mThumbImageUrl;

	public ShareWebpageObject(String mTitle, String mDescription, String url, String mThumbImageUrl) {
		super(mTitle, mDescription);
		this.mUrl = url;
		this.mThumbImageUrl = mThumbImageUrl;
	}
	

	@Override
	public boolean checkArgs() {
		// Only the URL is required. Title, description and thumbnail may be empty.
		return !TextUtils.isEmpty(mUrl);
	}
}
