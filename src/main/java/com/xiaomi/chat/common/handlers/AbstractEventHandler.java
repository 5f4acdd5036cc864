/*
 * Parses an incoming server message and routes it to one abstract handler per event type.
 * onMessage first rejects null or empty input through check, then takes a JsonConverter from the
 * subclass, reads the typeId field as an integer and deserializes the whole message into the
 * matching event class before calling that handler. Codes with no case go to
 * onReceiveDefaultMessage, and the chosen handler's boolean becomes onMessage's result.
 */
package com.xiaomi.chat.common.handlers;

import com.xiaomi.chat.common.events.ChatEvent;
import com.xiaomi.chat.common.events.ForceQuitEvent;
import com.xiaomi.chat.common.events.InviteFailEvent;
import com.xiaomi.chat.common.events.InviteStartEvent;
import com.xiaomi.chat.common.events.JoinEvent;
import com.xiaomi.chat.common.events.PosUpdateEvent;
import com.xiaomi.chat.common.events.QuitEvent;
import com.xiaomi.chat.common.events.UpdateStatusEvent;
import com.xiaomi.chat.common.events.XiaomiPassportEvent;

public abstract class AbstractEventHandler implements IEventHandler {

	@Override
	public boolean onMessage(String src) throws Exception {
		this.check(src);

		JsonConverter jsonConverter = getJsonConverter();
		// The converter is fetched anew for every message; a subclass returning null makes each
		// message fail with this Exception instead of a later NullPointerException.
		if (jsonConverter == null) {
			throw new Exception("JsonConverter is null !");
		}

		String typeId = jsonConverter.fromJson(src, "typeId");
		boolean ret = false;
		// A missing or non-numeric typeId makes Integer.parseInt throw NumberFormatException,
		// which onMessage does not catch. Example: a typeId of "30" deserializes src into a
		// ChatEvent and returns onChat's answer.
		switch (Integer.parseInt(typeId)) {
        case 30:
            ret = this.onChat(jsonConverter.jsonToBean(src, ChatEvent.class));
            break;
        case 60:
            ret = this.onForceQuit(jsonConverter.jsonToBean(src,ForceQuitEvent.class));
            break;
        case 21:
            ret = this.onInviteFail(jsonConverter.jsonToBean(src,InviteFailEvent.class));
            break;
        case 20:
            ret = this.onInviteStart(jsonConverter.jsonToBean(src,InviteStartEvent.class));
            break;
        case 90:
            ret = this.onPassport(jsonConverter.jsonToBean(src,XiaomiPassportEvent.class));
            break;
        case 22:
            ret = this.onPosUpdate(jsonConverter.jsonToBean(src,PosUpdateEvent.class));
            break;
        case 50:
            ret = this.onUserQuit(jsonConverter.jsonToBean(src,QuitEvent.class));
            break;
        case 70:
            ret = this.onUpdateStatus(jsonConverter.jsonToBean(src,UpdateStatusEvent.class));
            break;
        case 40:
            ret = this.onUserJoin(jsonConverter.jsonToBean(src,JoinEvent.class));
            break;
		default:
			// Unmatched codes return the default hook's answer directly; the typeId string is
			// parsed a second time here.
			return  this.onReceiveDefaultMessage(Integer.parseInt(typeId), src);
		}

		return ret;
	}


    /**
	 * @param src
	 * @throws Exception 消息为空时抛出
	 */
	protected void check(String src) throws Exception {
		if (src == null || src.isEmpty()) {
			throw new Exception("Received Empty message !");
		}
	}

	/**
	 * 如果没有默认处理逻辑，返回false
	 * 
	 * @param typeId
	 * @param src
	 * @return
	 */
	public boolean onReceiveDefaultMessage(int typeId, String src) {
		// Returning false reports unknown event types as unhandled; subclasses override this to
		// process them.
		return false;
	}

	protected abstract JsonConverter getJsonConverter();
	
	// 用户接收到邀请
	public abstract boolean onInviteStart(InviteStartEvent evt);

	// 邀请失败
	public abstract boolean onInviteFail(InviteFailEvent evt);

	// 位置更新(游戏中使用)
	public abstract boolean onPosUpdate(PosUpdateEvent evt);

	// 收到聊天信息
	public abstract boolean onChat(ChatEvent evt);

	// 用户加入
	public abstract boolean onUserJoin(JoinEvent evt);

	// 用户退出
	public abstract boolean onUserQuit(QuitEvent evt);

	// 被迫下线
	public abstract boolean onForceQuit(ForceQuitEvent evt);

	// 会话状态变化
	public abstract boolean onUpdateStatus(UpdateStatusEvent evt);

	// 小米Passport认证
	public abstract boolean onPassport(XiaomiPassportEvent evt);

}
