/*
 * Request to join the room given by roomId, with an mId string sent alongside. Both are plain
 * nullable strings, set through their setters.
 */
package com.xiaomi.chat.message;

/**
 * This class represents a join room request.
 * 
 * 
 */
public class Join extends RequestModel{
	
	private static final long serialVersionUID = 1L;
	private String mId;
	private String roomId;
	
	public void setmId(String mId) {
		this.mId = mId;
	}
	
	public String getmId() {
		return mId;
	}
	
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	public String getRoomId() {
		return roomId;
	}
	
}
