/*
 * Extends ChatBody with a picture attribute, so it carries from, to and type plus the picture.
 */
package com.xiaomi.chat.message;

/**
 * The body of the message.
 * 
 * 
 */
public class PicChatBody extends ChatBody {
	
	private static final long serialVersionUID = 1L;
	private PicChatBodyAttr picture;

	public void setPicture(PicChatBodyAttr picture) {
		this.picture = picture;
	}

	public PicChatBodyAttr getPicture() {
		return picture;
	}
}
