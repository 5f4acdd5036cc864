package com.xiaomi.chat.message;

/**
 * This class represents a listenning from server request.
 * 
 * 
 */
public class Listen extends RequestModel{

	/**
	 * Declares no fields of its own beyond those of RequestModel.
	 */
	private static final long serialVersionUID = 1L;
	
	

}
