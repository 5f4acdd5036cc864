/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.xiaomi.shop.pay.ui;

public class AbsBanklist {
}
