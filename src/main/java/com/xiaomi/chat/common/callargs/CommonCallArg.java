/*
 * Call argument that adds a single action token to the fields inherited from AbstractCallArg, read
 * and written through plain accessors.
 */
package com.xiaomi.chat.common.callargs;

public class CommonCallArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;
	
	private String actionToken;

	public String getActionToken() {
		return actionToken;
	}

	public void setActionToken(String actionToken) {
		this.actionToken = actionToken;
	}
}
