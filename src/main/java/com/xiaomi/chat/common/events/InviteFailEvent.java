/*
 * Invite event with type id 21 and no fields beyond the inherited invite token.
 */
package com.xiaomi.chat.common.events;

public class InviteFailEvent extends AbstractInviteEvent {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeId() {
		return 21;
	}
}
