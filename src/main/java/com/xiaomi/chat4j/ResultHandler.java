package com.xiaomi.chat4j;

/**
 * 消息回调接口
 */
public interface ResultHandler<T> {

	/**
	 * 回调方法
	 */
	public void handle(T result) throws Exception;
	
}
