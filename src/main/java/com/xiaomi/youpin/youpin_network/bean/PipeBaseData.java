/*
 * Plain mutable holder for a status code, a message, a long value and two Gson JSON trees.
 */
package com.xiaomi.youpin.youpin_network.bean;

import com.google.gson.JsonElement;

public class PipeBaseData {

    public int code;
    public String message;
    public long now;
    public JsonElement result;

    public JsonElement data;
}
