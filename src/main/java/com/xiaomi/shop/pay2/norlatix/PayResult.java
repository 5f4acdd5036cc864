/*
 * Outcome of a payment: success, failure or cancellation.
 */
package com.xiaomi.shop.pay2.norlatix;

public enum PayResult {
    SUCCESS,
    FAILED,
    CANCELED
}
