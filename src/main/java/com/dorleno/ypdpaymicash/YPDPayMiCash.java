/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorleno.ypdpaymicash;

public class YPDPayMiCash {
}
