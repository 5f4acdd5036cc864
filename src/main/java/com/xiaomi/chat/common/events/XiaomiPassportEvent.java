/*
 * Event that implements IEvent directly rather than through AbstractEvent. It carries a service
 * token and a type id that starts at 90 and can be changed.
 */
package com.xiaomi.chat.common.events;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XiaomiPassportEvent implements IEvent {
	
	private static final long serialVersionUID = 1L;

	private String serviceToken;

	/**
	 * Protected and settable, so unlike the other events its type id can change after
	 * construction.
	 */
	protected int typeId = 90;
	
	@Override
	public String getTime() {
		// A new formatter is built on each call, so the result is the moment getTime runs, in the
		// default time zone.
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dt.format(new Date());
	}

	@Override
	public int getTypeId() {
		return typeId;
	}
	
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getServiceToken() {
		return serviceToken;
	}

	public void setServiceToken(String serviceToken) {
		this.serviceToken = serviceToken;
	}
}
