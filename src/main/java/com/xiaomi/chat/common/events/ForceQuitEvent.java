/*
 * Event with type id 60 that names an account in quitAccount.
 */
package com.xiaomi.chat.common.events;

public class ForceQuitEvent extends AbstractEvent {

	private static final long serialVersionUID = 1L;
	
	private String quitAccount;

	public String getQuitAccount() {
		return quitAccount;
	}

	public void setQuitAccount(String quitAccount) {
		this.quitAccount = quitAccount;
	}

	@Override
	public int getTypeId() {
		return 60;
	}
}
