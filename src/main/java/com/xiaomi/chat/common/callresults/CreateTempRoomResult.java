package com.xiaomi.chat.common.callresults;

/**
 * The result of creating a temporary room: the new room's token, as an owner result carries it.
 */
public class CreateTempRoomResult extends CommonOwnerResult {

	private static final long serialVersionUID = 1L;
}
