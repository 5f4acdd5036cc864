package com.xiaomi.chat.common.callargs;

/**
 * Quit request: the action token and the reason's value (CommonDefine.QuitReson).
 */
public class QuitArg extends CommonCallArg {

	private static final long serialVersionUID = 1L;

	private int reason;

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

}
