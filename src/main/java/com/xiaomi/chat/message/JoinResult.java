package com.xiaomi.chat.message;

/**
 * The response to {@link Join}.
 * 
 * 
 */
public class JoinResult extends ResponseModel {

}
