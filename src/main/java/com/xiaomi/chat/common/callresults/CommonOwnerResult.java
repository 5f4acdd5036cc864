/*
 * Call result that adds a single room token; InviteResult and OwnerUpdateResult extend it.
 */
package com.xiaomi.chat.common.callresults;

public class CommonOwnerResult extends AbstractCallResult {

	private static final long serialVersionUID = 1L;
	
	private String roomToken;

	public String getRoomToken() {
		return roomToken;
	}

	public void setRoomToken(String roomToken) {
		this.roomToken = roomToken;
	}
}
