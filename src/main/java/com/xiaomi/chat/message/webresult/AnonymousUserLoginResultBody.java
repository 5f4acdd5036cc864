package com.xiaomi.chat.message.webresult;

/**
 * The body of the anonymous user login result message.
 * 
 * 
 */
public class AnonymousUserLoginResultBody extends ResultBodyBase {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Null unless set; from, to and type still come from ResultBodyBase.
	 */
	private String realUserAccount; // extra data to directly get the real user account

	public String getRealUserAccount() {
		return realUserAccount;
	}

	public void setRealUserAccount(String realUserAccount) {
		this.realUserAccount = realUserAccount;
	}
	
}
