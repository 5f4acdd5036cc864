package com.xiaomi.mishop.pushapi;

import java.io.InputStream;
import java.util.List;

/**
 * Chat operations. Methods that return a long hand back a request id; the same id comes back in
 * ChatListener callbacks such as onMessageSent and onGroupCreated, which is how a result is
 * matched to its call. Methods that return void give no result directly; any answer arrives later
 * as a listener event, for example contact or group lists. Group messages go through sendGroup,
 * not send. startFetchResource takes a caller-supplied request id and delivers the data as
 * ResourceSegment callbacks.
 */
public interface IChatClient extends IClient {
	
	/**
	 * 向指定联系人发送文本消息
	 * @param clientId 用户或群id
	 * @param text 消息文本内容
	 * @return 请求唯一标识。用于标识调用事件回调中的对应关系
	 */
	long send(String clientId, String text);
	
	/**
	 * 向指定联系人发送消息。如果是向群发消息，请使用{@link #sendGroup}方法
	 * @param clientId 用户或群id
	 * @param contentType 消息类型
	 * @param content 消息内容
	 * @return 请求唯一标识。用于标识调用事件回调中的对应关系
	 */
	long send(String clientId, ChatMessage.ContentType contentType, InputStream content);
	
	/**
	 * 向指定群发送文本消息
	 * @param groupId 群id
	 * @param text 消息文本内容
	 * @return 请求唯一标识。用于标识调用事件回调中的对应关系
	 */
	long sendGroup(String groupId, String text);
	
	/**
	 * 向指定群发送消息
	 * @param groupId 群id
	 * @param contentType 消息类型
	 * @param content 消息内容
	 * @return 请求唯一标识。用于标识调用事件回调中的对应关系
	 */
	long sendGroup(String groupId, ChatMessage.ContentType contentType, InputStream content);
	
	/**
	 * 获取资源分段。通过此方法可以获取收取消息中的图片、视频等文件资源。
	 * @param requestId 请求唯一标识
	 * @param resourceId 资源id
	 * @return 请求唯一标识。用于标识调用事件回调中的对应关系
	 */
	long startFetchResource(long requestId, String resourceId);

	/**
	 * 获取未发送消息列表
	 */
	void getUnSentMessages();

	/**
	 * 使用token登录
	 * @param clientId 自定义的用户帐号名
	 * @param token 帐号鉴权信息
	 */
	void loginByToken(String clientId, String token);
	
	/**
	 * 获取联系人列表
	 */
	void contactList();
	
	/**
	 * 添加联系人
	 * @param clientId 联系人的帐号名
	 * @param reason 添加的原因
	 */
	void contactAdd(String clientId, String reason);
	
	/**
	 * 同意添加联系人请求
	 * @param clientId 联系人的帐号名
	 */
	void contactAgree(String clientId);
	
	/**
	 * 忽略添加联系人请求
	 * @param clientId 联系人的帐号名
	 */
	void contactIgnore(String clientId);
	
	/**
	 * 删除联系人
	 * @param clientId 联系人的帐号名
	 */
	void contactRemove(String clientId);
	
	/**
	 * 将联系人加入黑名单
	 * @param clientId 联系人的帐号名
	 */
	void blacklistAdd(String clientId);
	
	/**
	 * 将联系人从黑名单中去掉
	 * @param clientId 联系人的帐号名
	 */
	void blacklistRemove(String clientId);
	
	/**
	 * 获取黑名单列表
	 */
	void blacklistList();
	
	/**
	 * 获取群列表
	 */
	void groupList();
	
	/**
	 * 查询群信息
	 * @param groupId 群id
	 */
	void groupQuery(String groupId);
	
	/**
	 * 创建群
	 * @param type 群类型
	 * @param name 群名
	 * @return 请求唯一标识
	 */
	long groupCreate(GroupInfo.Type type, String name);
	
	/**
	 * 申请加入某个群
	 * @param groupId 群id
	 */
	void groupJoin(String groupId);
	
	/**
	 * 同意加入群申请
	 * @param groupId 群id
	 * @param clientIds 加群人的id
	 */
	void groupAgree(String groupId, List<String> clientIds);
	
	/**
	 * 拒绝加入群申请
	 * @param groupId 群id
	 * @param clientIds 申请人的id
	 */
	void groupReject(String groupId, List<String> clientIds);
	
	/**
	 * 设置群名
	 * @param groupId 群id
	 * @param name 要设置的群名
	 */
	void groupSetName(String groupId, String name);
	
	/**
	 * 设置群成员昵称
	 * @param groupId 群id
	 * @param clientId 群成员id
	 * @param nickname 昵称
	 */
	void groupSetMemberNickName(String groupId, String clientId, String nickname);
	
	/**
	 * 退群
	 * @param groupId 群id
	 */
	void groupQuit(String groupId);
	
	/**
	 * 解散群
	 * @param groupId 群id
	 */
	void groupDismiss(String groupId);
}
