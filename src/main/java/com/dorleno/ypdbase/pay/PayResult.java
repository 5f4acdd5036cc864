/*
 * Lists the three outcomes a payment can have: success, failure or cancellation.
 */
package com.dorleno.ypdbase.pay;

public enum PayResult {
    SUCCESS, FAILED, CANCELED
}
