/*
 * Contract for serializable call results, each of which reports a time as a string.
 */
package com.xiaomi.chat.common.callresults;

import java.io.Serializable;

public interface ICallResult extends Serializable {
	
	public String getTime();
}
