/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorleno.ypdpayunionpay;

public class YPDPayUnionPay {
}
