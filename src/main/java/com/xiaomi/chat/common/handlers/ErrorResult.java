package com.xiaomi.chat.common.handlers;

/**
 * A failed call or connection: the error URI and its description.
 */
public class ErrorResult {
	private final String errorUri;
	private final String errorDesc;

	public ErrorResult(String errorUri, String errorDesc) {
		this.errorUri = errorUri;
		this.errorDesc = errorDesc;
	}

	public String getErrorUri() {
		return errorUri;
	}

	public String getErrorDetails() {
		return errorDesc;
	}
}
