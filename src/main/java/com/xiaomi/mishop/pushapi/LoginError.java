/*
 * Immutable login failure holding a numeric code and a description.
 */
package com.xiaomi.mishop.pushapi;

public class LoginError {
	final int code;
	final String description;
	public LoginError(int code, String description) {
		this.code = code;
		// Null or empty descriptions become "unknown", so getDescription never returns null or
		// empty.
		this.description = (description == null || description.isEmpty() ? "unknown" : description);
	}
	
	/**
	 * 获取错误代码
	 * @return 错误代码
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * 获取错误描述
	 * @return 错误描述
	 */
	public String getDescription() {
		return description;
	}
}
