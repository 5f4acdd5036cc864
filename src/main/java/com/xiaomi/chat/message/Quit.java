/*
 * Quit request carrying three strings: miliao, inviteToken and reason. Each is set and read
 * through a plain accessor with no validation, and stays null until set. It also inherits whatever
 * RequestModel holds.
 */
package com.xiaomi.chat.message;

/**
 * This class represents a quit request.
 * 
 * 
 */
public class Quit extends RequestModel{

	private static final long serialVersionUID = 1L;
	private String miliao;
	private String inviteToken;
	private String reason;
	
	public void setMiliao(String miliao) {
		this.miliao = miliao;
	}
	
	public String getMiliao() {
		return miliao;
	}
	
	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}
	
	public String getInviteToken() {
		return inviteToken;
	}
	
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getReason() {
		return reason;
	}
}
