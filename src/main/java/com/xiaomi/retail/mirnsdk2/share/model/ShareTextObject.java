/*
 * Base share model with an immutable title and description. Each subclass overrides checkArgs with
 * its own required fields.
 */
package com.xiaomi.retail.mirnsdk2.share.model;

import android.text.TextUtils;

/**
 * 文本分享对象
 */
public class ShareTextObject implements IShareObject {

	public final String mTitle;
	public final String mDescription;

	public ShareTextObject(String title, String description) {
		mTitle = title;
		mDescription = description;
	}

	@Override
	public boolean checkArgs() {
		// Only the description is required, because a text share sends nothing else.
		return !TextUtils.isEmpty(mDescription);
	}
}
