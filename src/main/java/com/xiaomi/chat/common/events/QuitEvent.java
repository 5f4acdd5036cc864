package com.xiaomi.chat.common.events;

/**
 * Type id 50: a member left the room; carries the account that left.
 */
public class QuitEvent extends AbstractEvent {

	private static final long serialVersionUID = 1L;

	private String account;

	@Override
	public int getTypeId() {
		return USER_QUIT;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
