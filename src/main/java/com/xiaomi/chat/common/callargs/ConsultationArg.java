/*
 * Asks for one account's past consultations, naming the account beside AbstractCallArg's version
 * and ext fields.
 */
package com.xiaomi.chat.common.callargs;

/**
 * Request for an account's past consultations.
 */
public class ConsultationArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;

	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

}
