/*
 * A single-method contract that turns a Gson JsonElement into a value of type T.
 */
package com.xiaomi.youpin.youpin_network.callback;

import com.google.gson.JsonElement;

/**
 * 把响应的 data 节点解析成调用方要的类型
 */
public interface YouPinJsonParser<T> {
    T parse(JsonElement jsonElement);
}
