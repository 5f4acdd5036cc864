package com.xiaomi.chat.common.handlers;

/**
 * 连接监听器
 */
public interface IConnectionHandler {

	/**
	 * 连接建立时的回调
	 */
	void onOpen();

	/**
	 * 连接关闭时的回调
	 * 
	 * @param code
	 *            关闭码
	 * @param reason
	 *            关闭原因
	 */
	void onClose(int code, String reason);

	/**
	 * 连接异常时的回调
	 * 
	 * @param error
	 *            错误信息
	 */
	void onError(ErrorResult error);
}
