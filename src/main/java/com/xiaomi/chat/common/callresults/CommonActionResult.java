/*
 * Call result that adds a single action token; ConnectionResult and JoinResult extend it.
 */
package com.xiaomi.chat.common.callresults;

public class CommonActionResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;
	
	private String actionToken;

	public String getActionToken() {
		return actionToken;
	}

	public void setActionToken(String actionToken) {
		this.actionToken = actionToken;
	}
}
