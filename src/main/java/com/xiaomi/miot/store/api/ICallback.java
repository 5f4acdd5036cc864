package com.xiaomi.miot.store.api;

import java.util.Map;

/**
 * The answer of a store service (a payment): a map whose "result" entry goes back to JS.
 */
public interface ICallback {
    void callback(Map map);
}
