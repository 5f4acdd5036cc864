/*
 * Call argument that adds a single room token to what AbstractCallArg carries; InviteCancelArg
 * builds on it.
 */
package com.xiaomi.chat.common.callargs;

public class CommonOwnerCallArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;
	
	private String roomToken;

	public String getRoomToken() {
		return roomToken;
	}

	public void setRoomToken(String roomToken) {
		this.roomToken = roomToken;
	}
}
