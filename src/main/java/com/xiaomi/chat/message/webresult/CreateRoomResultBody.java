package com.xiaomi.chat.message.webresult;

/**
 * The body of the chatroom created message: the room's id.
 */
public class CreateRoomResultBody extends ResultBodyBase {

	private static final long serialVersionUID = 1L;
	private String roomId;

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}
}
