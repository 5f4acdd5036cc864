/*
 * Carries a member status code together with the jump link.
 */
package com.xiaomi.view.type.model;

public class UserMemberBean {
	public int status;

	// 跳转链接
	public String jumpUrl;

}
