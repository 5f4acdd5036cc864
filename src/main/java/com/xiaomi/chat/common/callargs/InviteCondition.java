/*
 * Condition identified by a category string; INVITE_SEAT is the category constant "0".
 */
package com.xiaomi.chat.common.callargs;

public interface InviteCondition {
	
	String INVITE_SEAT = "0";

	String getCategory();
}
