/*
 * Checked exception that only carries a detail message, with no fields.
 */
package com.xiaomi.shop.xmsf.account.exception;

public class AccessDeniedException extends Exception {
	public AccessDeniedException(String detailMessage) {
		super(detailMessage);
	}
}
