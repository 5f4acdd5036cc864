/*
 * A predicate over T: true when the item passes.
 */
package com.xiaomi.jr.common.utils;

public interface Filter<T> {
    boolean pass(T t);
}
