/*
 * Subtype of CloudServiceException, so catching that base also catches this.
 */
package com.xiaomi.shop.xmsf.account.exception;

public class InvalidCredentialException extends CloudServiceException {

    public InvalidCredentialException(String detailMessage) {
        super(detailMessage);
    }

}
