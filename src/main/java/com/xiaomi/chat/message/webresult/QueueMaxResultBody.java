package com.xiaomi.chat.message.webresult;

/**
 * The body of the queue max message.
 * 
 */
public class QueueMaxResultBody extends ResultBodyBase {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Only field added to the base body; null when never set.
	 */
	private String inviteToken;

	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}

}
