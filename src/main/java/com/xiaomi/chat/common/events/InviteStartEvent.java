/*
 * Invite event with type id 20 and no fields beyond the inherited invite token.
 */
package com.xiaomi.chat.common.events;

public class InviteStartEvent extends AbstractInviteEvent {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeId() {
		return 20;
	}
}
