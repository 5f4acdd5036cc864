/*
 * Subtype of CloudServiceException that adds nothing beyond the message it passes up.
 */
package com.xiaomi.shop.xmsf.account.exception;

public class InvalidResponseException extends CloudServiceException {

    public InvalidResponseException(String detailMessage) {
        super(detailMessage);
    }

}
