/*
 * Gson maps the gallery, star, topic and products sections onto these lists; an absent section
 * leaves its field null.
 */
package com.xiaomi.shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeThemeInfo {
	@SerializedName("gallery")
	public ArrayList<HomeThemeItem> mGalleryItems;

	@SerializedName("star")
	public ArrayList<HomeThemeItem> mStarItems;

	@SerializedName("topic")
	public ArrayList<HomeThemeTopicItem> mTopicItems;

	@SerializedName("products")
	public ArrayList<HomeThemeProductItem> mProductItems;

	public HomeThemeInfo() {
	}

	/**
	 * True when any section was present, even as an empty list.
	 */
	public boolean hasData() {
		return mGalleryItems != null || mStarItems != null || mTopicItems != null || mProductItems != null;
	}
}
