/*
 * Server result for a created chat room, holding a CreateRoomResultBody in data, so reading it
 * needs no cast.
 */
package com.xiaomi.chat.message.webresult;

/**
 * The response to chatroom created message.
 * 
 * 
 */
public class ResultCreateRoom extends ResultBase {
	
	private static final long serialVersionUID = 1L;
	private CreateRoomResultBody data;

	public void setData(CreateRoomResultBody data) {
		this.data = data;
	}

	public CreateRoomResultBody getData() {
		return data;
	}
}
