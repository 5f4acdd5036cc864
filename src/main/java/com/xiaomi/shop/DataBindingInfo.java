/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.xiaomi.shop;

public class DataBindingInfo {
}
