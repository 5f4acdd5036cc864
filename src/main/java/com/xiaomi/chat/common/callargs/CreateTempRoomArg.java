/*
 * Call argument for creating a temporary room, carrying a device id, an account and an integer
 * destroy type alongside the AbstractCallArg fields.
 */
package com.xiaomi.chat.common.callargs;

public class CreateTempRoomArg extends AbstractCallArg {

	private static final long serialVersionUID = 1L;

	private String deviceId;

	/**
	 * A primitive int, so it reads 0 until setDestroyType is called.
	 */
	private int destroyType;
	
	private String account;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getDestroyType() {
		return destroyType;
	}

	public void setDestroyType(int destroyType) {
		this.destroyType = destroyType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
