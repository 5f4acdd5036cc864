/*
 * Holds one product's id, name, detail text, title, thumbnail URL, detail URL and card type. Every
 * field is read and written through plain accessors that do no checks, so the fields stay null, or
 * 0 for the type, until their setters run.
 */
package com.xiaomi.chat.model;

public class ProductInfo {
	
	/**
	 * 顶部的商品 类型
	 */
	public static final int ITEM_TYPE_TOP = 0;
	
	/**
	 * 其他商品 类型
	 */
	public static final int ITEM_TYPE_NORMAL = 1;
	
	/**
	 * 商品 卡片样式
	 */
	public static final int[] ITEM_TYPE = new int[]{ITEM_TYPE_TOP, ITEM_TYPE_NORMAL};
	
	private String mProductId;
	private String mProductName;
	private String mProductDetail;
	private String mProductThumUrl;
	private String mProductDetailUrl;
	
	/**
	 * Meant to hold ITEM_TYPE_TOP or ITEM_TYPE_NORMAL, but setType accepts any int; an unset
	 * object reports 0, which equals ITEM_TYPE_TOP.
	 */
	private int mType;

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String mProductId) {
		this.mProductId = mProductId;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	public String getProductDetail() {
		return mProductDetail;
	}

	public void setProductDetail(String mProductDetai) {
		this.mProductDetail = mProductDetai;
	}

	public String getProductThumUrl() {
		return mProductThumUrl;
	}

	public void setProductThumUrl(String mProductThumUrl) {
		this.mProductThumUrl = mProductThumUrl;
	}

	public String getProductDetailUrl() {
		return mProductDetailUrl;
	}

	public void setProductDetailUrl(String mProductDetailUrl) {
		this.mProductDetailUrl = mProductDetailUrl;
	}
	
	public String getProductTitle() {
		return mProductTitle;
	}

	public void setProductTitle(String mProductTitle) {
		this.mProductTitle = mProductTitle;
	}

	/**
	 * Like the other string fields, this stays null until setProductTitle is called.
	 */
	private String mProductTitle;


}
