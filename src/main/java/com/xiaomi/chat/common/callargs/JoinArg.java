/*
 * Join argument that layers an invite token, an account and a proxy name over the AbstractCallArg
 * fields. Each value is held as a plain string with no validation, so any of them may be null or
 * empty.
 */
package com.xiaomi.chat.common.callargs;

public class JoinArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;
	
	private String inviteToken;
	
	private String account;
	
	private String proxyName;

	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}
}
