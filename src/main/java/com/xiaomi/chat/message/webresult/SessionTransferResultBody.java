/*
 * Result body for a session transfer. It adds sourceMid, targetMid and targetNickname strings to
 * the inherited from, to and type fields. Each is nullable and set only through its setter.
 */
package com.xiaomi.chat.message.webresult;

/**
 * The body of the session transfer result message.
 * 
 */
public class SessionTransferResultBody extends ResultBodyBase {
	
	private static final long serialVersionUID = 1L;
	private String sourceMid;
	private String targetMid;
	/**
	 * Stored on its own; nothing here ties this nickname to targetMid.
	 */
	private String targetNickname;

	public String getSourceMid() {
		return sourceMid;
	}

	public void setSourceMid(String sourceMid) {
		this.sourceMid = sourceMid;
	}

	public String getTargetMid() {
		return targetMid;
	}

	public void setTargetMid(String targetMid) {
		this.targetMid = targetMid;
	}

	public String getTargetNickname() {
		return targetNickname;
	}

	public void setTargetNickname(String targetNickname) {
		this.targetNickname = targetNickname;
	}

}
