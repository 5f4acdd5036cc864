/*
 * Holds everything a share needs across all targets. Its fields are public and mutable, and
 * SnsAlert changes wxIsTimeLine on the same object before each WeChat share.
 */
package com.xiaomi.shop2.sns;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SnsShareInfo {
	public Bitmap wxBitmap;                     // 微信分享图片
	public String commonImageUrl;               // 分享图片地址
	public String commonUrlLink;                // 分享链接
	public String wxTitle;                      // 微信：标题
	public String wxDesc;                       // 微信：说明文字
	public boolean wxIsTimeLine;
	public String weiboText;                    // 微博：分享文字
	public ArrayList<String> qzoneImageList;

	public SnsShareInfo(Bitmap wxBitmap,
			String commonUrlLink, String wxTitle, String wxDesc, boolean
			wxIsTimeLine, String commonImageUrl, String weiboText, ArrayList<String> qzoneImageList) {
		// Parameter order differs from field order: the link, title and description come before
		// the timeline flag, followed by the image URL, Weibo text and QZone list.
		this.wxBitmap = wxBitmap;
		this.commonUrlLink = commonUrlLink;
		this.wxTitle = wxTitle;
		this.wxDesc = wxDesc;
		this.wxIsTimeLine = wxIsTimeLine;
		this.commonImageUrl = commonImageUrl;
		this.weiboText = weiboText;
		this.qzoneImageList = qzoneImageList;
	}

	public void setWXTimeLine(boolean isTimeLine) {
		wxIsTimeLine = isTimeLine;
	}

}
