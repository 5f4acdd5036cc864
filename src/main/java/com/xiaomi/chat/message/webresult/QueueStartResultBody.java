/*
 * Result body for the queue start message. It adds inviteToken and contactId strings to the
 * inherited from, to and type. The two new fields are independent and stay null until their
 * setters are called.
 */
package com.xiaomi.chat.message.webresult;

/**
 * The body of the queue start message.
 * 
 */
public class QueueStartResultBody extends ResultBodyBase {
	
	private static final long serialVersionUID = 1L;
	private String inviteToken;
	private String contactId;

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}

	public String getInviteToken() {
		return inviteToken;
	}

}
