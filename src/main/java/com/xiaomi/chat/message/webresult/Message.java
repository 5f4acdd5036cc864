package com.xiaomi.chat.message.webresult;

import java.io.Serializable;

/**
 * The base class for all requests and responses.
 * 
 * 
 */
public abstract class Message implements Serializable{
	
	/**
	 * Subclasses get Serializable from here and declare their own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

}
