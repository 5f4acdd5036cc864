package com.xiaomi.mishop.pushapi;

/**
 * Shared base of the chat and push clients. Query methods return void, so any result must come
 * through registered listeners.
 */
public interface IClient {
	
	/**
	 * 注册监听器
	 * @param listener 监听器
	 */
	void addListener(Listener listener);
	
	/**
	 * 注销监听器
	 * @param listener 要注销的监听器
	 */
	void removeListener(Listener listener);
	
	/**
	 * 获取当前注册的监听器
	 * @return 监听器列表
	 */
	Listener[] getListeners();
	
	/**
	 * 注销服务
	 */
	void unregister();
	
	/**
	 * 检测服务是否已注册
	 * @return 服务是否已注册
	 */
	boolean isRegistered();
	
	/**
	 * 获取当前的登录状态
	 */
	void getLoginStatus();
	
	/**
	 * 检查连接是否存活
	 */
	void checkAlive();
	
	/**
	 * 设置测试服地址
	 * @param testServerIP 测试服ip
	 */
	void setTestServer(String testServerIP);
}
