package com.xiaomi.chat.message.webresult;

/**
 * The body of a text message from the server: the text.
 */
public class TextResultBody extends ResultBodyBase {
	private static final long serialVersionUID = 1L;

	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
