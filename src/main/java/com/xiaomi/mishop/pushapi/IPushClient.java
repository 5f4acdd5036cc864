package com.xiaomi.mishop.pushapi;

import java.util.Set;

/**
 * Push operations. The alias calls take several accounts packed into one string separated by ';'.
 * The messageId passed with them is the caller's own tag for matching the server's reply to the
 * call. Query methods return void, so their results come back through listeners.
 */
public interface IPushClient extends IClient {

	/**
	 * 添加别名(指一个或多个userAccount)
	 * @param messageId 消息的唯一标识,用于识别服务端返回结果和客户端调用关系
	 * @param userAccount 一个或多个userAccount以;号分割
	 */
	void addUserAccount(String messageId, String userAccount);
	
	/**
	 * 获得所有别名
	 */
	void getAllUserAccounts();
	
	
	/**
	 * 删除别名
	 * @param userAccounts 要删除绑定的别名,多个别名以;分割
	 */
	void removeUserAccount(String userAccounts);
	
	/**
	 * 删除用户所有别名
	 */
	void removeAllUserAccounts();
	
	
	/**
	 * 订阅主题
	 * @param topic 主题
	 */
	void subscribe(String topic);
	
	/**
	 * 重置主题
	 * @param topics 主题
	 */
	void resetTopicsToSubscribe(Set<String> topics);
	
	
	/**
	 * 取消订阅主题
	 * @param topic 要取消的主题
	 */
	void unSubscribe(String topic);
	
	/**
	 * 获取订阅的所有主题
	 */
	void getAllTopics();
	
	
	/**
	 * 注册client
	 * @param appId 应用的AppId
	 * @param sdkVersion sdk版本
	 * @param packageName 	应用包名
	 * @param registeredId  设备注册时候得到的Registered Id
	 */
	void register(String appId, String sdkVersion, String packageName, String registeredId);
	
	/**
	 * 设置接收消息的时间
	 * @param startHour 开始小时数
	 * @param startMin 开始分钟数
	 * @param endHour 结束小时数
	 * @param endMin 结束分钟数
	 */
	void setAcceptTime(int startHour, int startMin, int endHour, int endMin);
	
	
	/**
	 * 暂停推送
	 */
	void pausePush();
	 
	/**
	 * 恢复推送
	 */
	void resumePush();
	
	/**
	 * 忽略消息
	 * @param msgId 消息id
	 */
	void ignoreMessage(long msgId);
	
	/**
	 * 发送消息已读回执
	 * @param msgId 标识消息的id
	 */
	void sendReadAck(long msgId);
}
