/*
 * Music share model holding the two URLs that WXShareManager joins, plus a thumbnail URL and the
 * inherited title and description.
 */
package com.xiaomi.retail.mirnsdk2.share.model;

import android.text.TextUtils;

/**
 * 音乐分享对象
 */
public class ShareMusicObject extends ShareTextObject {

	public final String mMusicUrl;
	public final String mThumbImageUrl;
	public final String mMusicDataUrl;

	public ShareMusicObject(String mTitle, String mDescription, String musicUrl, String thumbImageUrl, String musicDataUrl) {
		super(mTitle, mDescription);
		mMusicUrl = musicUrl;
		mThumbImageUrl = thumbImageUrl;
		mMusicDataUrl = musicDataUrl;
	}
	
	@Override
	public boolean checkArgs() {
		// Both URLs are required because the manager concatenates them. The thumbnail and
		// description are optional.
		return !TextUtils.isEmpty(mMusicUrl) && !TextUtils.isEmpty(mMusicDataUrl);
	}
}
