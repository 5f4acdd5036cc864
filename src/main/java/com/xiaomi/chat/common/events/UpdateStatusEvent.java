package com.xiaomi.chat.common.events;

/**
 * Type id 70: a member's status in the room changed; carries the account and its status
 * (CommonDefine.UserStatus values).
 */
public class UpdateStatusEvent extends AbstractEvent {

	private static final long serialVersionUID = 1L;

	private String account;
	private int status;

	@Override
	public int getTypeId() {
		return UPDATE_STATUS;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
