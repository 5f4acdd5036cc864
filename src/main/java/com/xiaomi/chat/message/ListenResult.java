package com.xiaomi.chat.message;

/**
 * The response to {@link Listen}.
 * 
 * 
 */
public class ListenResult extends ResponseModel {
	

}
