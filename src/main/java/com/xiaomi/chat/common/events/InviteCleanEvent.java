/*
 * Has the same fields as InviteCancelEvent, including target, but reports type id 25.
 */
package com.xiaomi.chat.common.events;

public class InviteCleanEvent extends InviteCancelEvent {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeId() {
		return 25;
	}
}
