/*
 * Callbacks for socket open, pushed messages, close codes and errors.
 */
package com.xiaomi.chat4j;

public interface WebSocketListener {
	
	public void onOpen();
	public void onMessage(String msg);
	public void onClose(int code, String reason, boolean remote);
	public void onError(int errorCode, Exception ex);
}
