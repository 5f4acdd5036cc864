/*
 * Generic server result whose data is typed as ResultBodyBase, so it can hold any subclass body.
 */
package com.xiaomi.chat.message.webresult;

/**
 * The response to the server data.
 * 
 * 
 */
public class Result extends ResultBase {
	
	private static final long serialVersionUID = 1L;
	private ResultBodyBase data;

	public void setData(ResultBodyBase data) {
		this.data = data;
	}

	public ResultBodyBase getData() {
		return data;
	}
}
