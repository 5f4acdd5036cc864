package com.xiaomi.chat.common.callargs;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of every call argument: protocol version and free extension fields.
 */
public abstract class AbstractCallArg implements ICallArg {
	private static final long serialVersionUID = 1L;

	private String version = "1.0";
	private Map<String, Object> ext = new HashMap<String, Object>();

	@Override
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public Map<String, Object> getExt() {
		return ext;
	}

	public void setExt(Map<String, Object> ext) {
		this.ext = ext;
	}
}
