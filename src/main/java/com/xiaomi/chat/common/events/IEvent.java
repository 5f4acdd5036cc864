/*
 * Serializable event contract with a time string and an integer type id; it also inherits
 * CommonDefine.EventType.
 */
package com.xiaomi.chat.common.events;

import com.xiaomi.chat.common.beans.CommonDefine;

import java.io.Serializable;

public interface IEvent extends Serializable, CommonDefine.EventType {

	public String getTime();
	
	public int getTypeId();
}
