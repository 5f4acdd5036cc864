package com.baidu.mapapi.search;

/**
 * 短串分享地址信息
 */
public class MKShareUrlResult {
	/**
	 * 短串分享地址
	 */
	public String url;
	/**
	 * 分享类型
	 */
	public int type;
}
