/*
 * Event with type id 40 that adds a nickname to what UpdateStatusEvent carries.
 */
package com.xiaomi.chat.common.events;

public class JoinEvent extends UpdateStatusEvent {

	private static final long serialVersionUID = 1L;
	
	private String nickName;

	@Override
	public int getTypeId() {
		return 40;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
