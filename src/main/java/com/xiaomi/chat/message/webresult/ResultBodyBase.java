/*
 * Base body for server results, holding from, to and type. These are the same three fields as
 * ChatBody, but in a separate class tree. Subclasses such as PicResultBody add their own fields on
 * top.
 */
package com.xiaomi.chat.message.webresult;

import com.xiaomi.chat.message.ResultFrom;
import com.xiaomi.chat.message.ResultTo;

import java.io.Serializable;

/**
 * The body of the message.
 * 
 * 
 */
public class ResultBodyBase implements Serializable {
	
	/**
	 * Subclasses declare their own serialVersionUID, so this value governs only this class's
	 * serialized form.
	 */
	private static final long serialVersionUID = 1L;
	private ResultFrom from;
	private ResultTo to;
	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setFrom(ResultFrom from) {
		this.from = from;
	}

	public ResultFrom getFrom() {
		return from;
	}

	public void setTo(ResultTo to) {
		this.to = to;
	}

	public ResultTo getTo() {
		return to;
	}
}
