/*
 * Serializable unit of work that runs and reports its outcome through a callback of type T.
 */
package com.xiaomi.shop2.aliveapi;

import java.io.Serializable;

public interface Task<T> extends Serializable {
    void execute(T callback);
}
