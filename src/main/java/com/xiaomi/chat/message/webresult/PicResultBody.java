/*
 * Server picture result body: the inherited from, to and type, plus a picture attribute that stays
 * null until setPicture.
 */
package com.xiaomi.chat.message.webresult;

/**
 * The body of the server picture message.
 * 
 * 
 */
public class PicResultBody extends ResultBodyBase {
	
	private static final long serialVersionUID = 1L;
	private PicResultBodyAttr picture;

	public void setPicture(PicResultBodyAttr picture) {
		this.picture = picture;
	}

	public PicResultBodyAttr getPicture() {
		return picture;
	}
}
