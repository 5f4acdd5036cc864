/*
 * Asks for one user's profile by user id, alongside AbstractCallArg's version and ext fields.
 */
package com.xiaomi.chat.common.callargs;

/**
 * Request for a user's profile.
 */
public class UserInfoArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
