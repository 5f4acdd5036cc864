/*
 * Gson-mapped, serializable theme entry with link, product id, open type, image URL and login
 * flag, all kept as strings.
 */
package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WelcomeMihomeThemeItem implements Serializable {
	private static final long serialVersionUID = -20670380617877195L;
	@SerializedName("link_url")
	public String mLinkUrl;
	@SerializedName("product_id")
	public String mProductId;
	@SerializedName("open_type")
	public String mOpenType;
	@SerializedName("img")
	public String mImageUrl;
	@SerializedName("is_login")
	public String mIsNeedLogin;

	/**
	 * Only the exact string "1" means login is required; null, "0", "true" or any other value
	 * counts as false.
	 */
	public boolean isNeedLogin() {
		return "1".equals(mIsNeedLogin);
	}

	@Override
	public String toString() {
		return "MiHomeThemeItem{" + "mProductId=" + mProductId + ", mImageUrl="
				+ mImageUrl + ", mOpenType=" + mOpenType + ", mLinkUrl="
				+ mLinkUrl + "}";

	}
}
