package com.xiaomi.chat.message;

/**
 * The body of a {@link CreateResult}: the room the server made.
 */
public class CreateResultBody {
	private String roomId;

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}
}
