/*
 * Adds no fields or methods to AbstractInviteReportArg, so it serves only as a separate argument
 * type for starting an invite.
 */
package com.xiaomi.chat.common.callargs;

public class InviteStartArg extends AbstractInviteReportArg {

	private static final long serialVersionUID = 1L;
}
