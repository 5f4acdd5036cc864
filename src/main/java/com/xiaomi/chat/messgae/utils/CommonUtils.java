/*
 * Returns true for null or zero-length strings, through Commons Lang StringUtils.isEmpty.
 */
package com.xiaomi.chat.messgae.utils;

import org.apache.commons.lang.StringUtils;

public class CommonUtils {

	public static boolean isNullOrEmpty(String str) {
		return StringUtils.isEmpty(str);
	}
}
