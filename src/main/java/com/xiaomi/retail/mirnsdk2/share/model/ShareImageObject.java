/*
 * Image share model that adds image URLs to the inherited title and description. Its own
 * validation requires only a non-empty first URL, so the description may be empty.
 */
package com.xiaomi.retail.mirnsdk2.share.model;

import android.text.TextUtils;

import com.xiaomi.retail.mirnsdk2.log.MRnLog;

/**
 * 图片分享对象
 */
public class ShareImageObject extends ShareTextObject {

	private static final String TAG = "ShareImageObject";

	public final String[] mImgUrls;

	public ShareImageObject(String[] imgUrls, String title, String description) {
		super(title, description);
		mImgUrls = imgUrls;
	}

	@Override
	public boolean checkArgs() {
		// For example, null, {} or {""} fail. {"u", null} passes because only index 0 is checked.
		if (mImgUrls == null || mImgUrls.length < 1 || TextUtils.isEmpty(mImgUrls[0])) {
			MRnLog.e(TAG,"checkArgs failed, imgUrl is null");
			return false;
		}
		return true;
	}
}
