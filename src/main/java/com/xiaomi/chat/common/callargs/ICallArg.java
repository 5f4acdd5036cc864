/*
 * Contract for serializable call arguments, each exposing a version string and a map of extra
 * values.
 */
package com.xiaomi.chat.common.callargs;

import java.io.Serializable;
import java.util.Map;

public interface ICallArg extends Serializable {
	
	String getVersion();
	
	Map<String, Object> getExt();
	
}
