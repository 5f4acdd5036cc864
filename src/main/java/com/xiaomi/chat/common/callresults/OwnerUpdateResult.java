/*
 * Owner-update result that holds the room token from CommonOwnerResult plus its own action token.
 */
package com.xiaomi.chat.common.callresults;

public class OwnerUpdateResult extends CommonOwnerResult {

	private static final long serialVersionUID = 1L;
	
	private String actionToken;

	public String getActionToken() {
		return actionToken;
	}

	public void setActionToken(String actionToken) {
		this.actionToken = actionToken;
	}
}
