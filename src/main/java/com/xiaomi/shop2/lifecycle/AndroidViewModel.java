/*
 * An empty class with no fields or methods, so it adds no behavior.
 */
package com.xiaomi.shop2.lifecycle;

public class AndroidViewModel {
}
