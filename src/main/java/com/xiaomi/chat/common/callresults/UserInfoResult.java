/*
 * Carries a user's profile as returned by a user-info call: the id, nickname and avatar, plus the
 * server time from AbstractCallResult. Each field is a plain settable property and stays null
 * until it is set.
 */
package com.xiaomi.chat.common.callresults;

/**
 * A user's profile: the name and avatar shown in the chat.
 */
public class UserInfoResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String nickName;

	private String avatar;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
