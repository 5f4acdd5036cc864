/*
 * Carries the signed-in account's user id and service token for an auth call. Both are copied from
 * the passport bean when the argument is constructed and cannot change afterwards.
 */
package com.xiaomi.chat.common.callargs;

import com.xiaomi.chat.common.beans.XiaomiPassportBean;

/**
 * Auth request: the signed-in account's user id and service token.
 */
public class AuthArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String serviceToken;

	/**
	 * The bean must be non-null; changes made to it later do not reach this argument.
	 */
	public AuthArg(XiaomiPassportBean bean) {
		this.userId = bean.getUserId();
		this.serviceToken = bean.getServiceToken();
	}

	public String getUserId() {
		return userId;
	}

	public String getServiceToken() {
		return serviceToken;
	}
}
