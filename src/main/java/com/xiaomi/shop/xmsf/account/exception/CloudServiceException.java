/*
 * Checked base exception holding only a message; the credential and response exceptions extend it.
 */
package com.xiaomi.shop.xmsf.account.exception;

public class CloudServiceException extends Exception {
	public CloudServiceException(String detailMessage) {
		super(detailMessage);
	}
}
