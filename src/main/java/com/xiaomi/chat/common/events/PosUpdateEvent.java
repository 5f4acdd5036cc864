package com.xiaomi.chat.common.events;

/**
 * Type id 22: the user's place in the queue for an agent changed.
 */
public class PosUpdateEvent extends AbstractInviteEvent {

	private static final long serialVersionUID = 1L;

	private int pos;

	@Override
	public int getTypeId() {
		return POS_UPDATE;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
