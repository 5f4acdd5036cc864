package com.xiaomi.chat.message;

/**
 * The body of a text chat message (type 2001): the text.
 */
public class TextChatBody extends ChatBody {
	private static final long serialVersionUID = 1L;

	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
