/*
 * Fixed pixel sizes and animation values for home views, mostly as width and height pairs. Values
 * written as a number over 2 use integer division, so 680 / 2 stores 340.
 */
package com.xiaomi.view.type.model;

public class UIConstant {
	/**
	 * The animation runs from 0.0 to 0.88, and the scale time is a long literal of 150.
	 */
	public static final double HOME_ANIMATION_STARTVALUE = 0.0;
	public static final double HOME_ANIMATION_ENDVALUE = 0.88;
	public static final long HOME_IMAGE_SCALETIME = 150l;

	// gallery
	public static final int HOME_GALLERY_WIDTH_PX = 1080;
	/**
	 * The gallery (1080 by 768) and the big image (1080 by 1589) have width-to-height ratios of
	 * about 1.41 and 0.68.
	 */
	public static final int HOME_GALLERY_HEIGHT_PX = 768;
	public static final int HOME_BIGIMAGE_WIDTH_PX = 1080;
	public static final int HOME_BIGIMAGE_HEIGHT_PX = 1589;

	// 多图节
	public static final int HOME_SINGLE_TAB_GALLERY_HEIGHT_PX = 1080 / 2;

	/**
	 * The minified gallery is 840 by 1040, and its image is 840 by 570, which leaves 470 px of
	 * height outside the image.
	 */
	public static final int HOME_MINIFY_GALLERY_WIDTH_PX = 840;
	public static final int HOME_MINIFY_GALLERY_HEIGHT_PX = 1040;
	public static final int HOME_MINIFY_GALLERY_IMAGE_HEIGHT_PX = 570;
	public static final int HOME_MINIFY_GALLERY_IMAGE_WIDTH__PX = 840;

	// listitem为商品
	public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 680 / 2;
	/**
	 * These halve to an item of 340 by 430 and a 192 square image, set in a container 360 wide and
	 * 312 high.
	 */
	public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 860 / 2;
	public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_HEIGHT_PX = 384 / 2;
	public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMG_WIDTH_PX = 384 / 2;
	public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_HEIGHT_PX = 624 / 2;
	public static final int HOME_PRODUCT_LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_WIDTH_PX = 720 / 2;

	// 列表获得的商品
	public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_WIDTH_PX = 1008 / 2;
	/**
	 * The two-column values halve to an item of 504 by 577 and a 312 square image, in a container
	 * 540 wide and 432 high.
	 */
	public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_HEIGHT_PX = 1154 / 2;
	public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMG_HEIGHT_PX = 624 / 2;
	public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMG_WIDTH_PX = 624 / 2;
	public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_HEIGHT_PX = 864 / 2;
	public static final int HOME_PRODUCT_2LISTITEM_PRODUCT_INSIDE_IMGCONTAINER_WIDTH_PX = 1080 / 2;

	// 商品列表的商品图
	public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_WIDTH = 1080;
	/**
	 * 1080 by 600 gives a width-to-height ratio of 1.8.
	 */
	public static final int HOME_LISTITEM_LISTNORMAL1_IMAGE_HEIGHT = 600;

	// 推荐
	public static final int HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH = 1008;
	/**
	 * 1008 by 630 gives a ratio of 1.6.
	 */
	public static final int HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT = 630;

	// banner定高
	public static final int HOME_BANNER_PRODUCT_ITEM_HEIGHT_PX = 960 / 2;
	/**
	 * Fixed banner heights of 480 for product items and 370 for star items.
	 */
	public static final int HOME_BANNER_STAR_ITEM_HEIGHT_PX = 740 / 2;

	// 绚丽的做法
	public static final int HOME_COLORFUL_ITEM_WIDTH_PX = 1020 / 2;
	/**
	 * The colorful item halves to 510 by 340, and the play item to 540 by 168.
	 */
	public static final int HOME_COLORFUL_ITEM_HEIGHT_PX = 680/2;

	public static final int HOME_COLORFUL_PLAY_ITEM_WIDTH_PX = 1080 / 2;
	public static final int HOME_COLORFUL_PLAY_ITEM_HEIGHT_PX = 336/2;
}
