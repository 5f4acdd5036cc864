package com.baidu.mapapi.search;

/**
 * 反向地理编码地址结果类
 */
public class MKGeocoderAddressComponent {
	/**
	 * 市
	 */
	public String city;
	/**
	 * 区、省、街、街道号码
	 */
	public String district, province, street, streetNumber;
}
