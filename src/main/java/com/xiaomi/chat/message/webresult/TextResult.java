package com.xiaomi.chat.message.webresult;

/**
 * The response to the server text message.
 * 
 * 
 */
public class TextResult extends ResultBase {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Typed as TextResultBody, so reading it needs no cast.
	 */
	private TextResultBody data;

	public void setData(TextResultBody data) {
		this.data = data;
	}

	public TextResultBody getData() {
		return data;
	}
	
}
