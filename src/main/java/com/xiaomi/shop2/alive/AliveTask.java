package com.xiaomi.shop2.alive;

import java.io.Serializable;

/**
 * A queued probe that reports its end to the callback.
 */
public interface AliveTask<T> extends Serializable {
    void execute(T callback);
}
