package com.xiaomi.chat.message;

/**
 * The response to {@link Quit}.
 * 
 * 
 */
public class QuitResult extends ResponseModel {

}
