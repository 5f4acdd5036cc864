/*
 * Holds one item of a combined request: a key string, the parser for that item's data and the
 * callback that gets the parsed value. All three fields are public, set by the constructor and
 * still writable afterwards.
 */
package com.xiaomi.youpin.youpin_network.bean;

import com.xiaomi.youpin.network.bean.NetError;
import com.xiaomi.youpin.youpin_network.callback.RequestAsyncCallback;
import com.xiaomi.youpin.youpin_network.callback.YouPinJsonParser;

/**
 * 合并请求中的一项：结果字段名、解析器与回调
 */
public class PipeRequest<T> {
    public String key;
    public YouPinJsonParser<T> parser;
    public RequestAsyncCallback<T, NetError> callback;

    public PipeRequest(String key, YouPinJsonParser<T> parser, RequestAsyncCallback<T, NetError> callback) {
        this.key = key;
        this.parser = parser;
        this.callback = callback;
    }
}
