package com.xiaomi.plugin;

/** Turns the text of a response into the caller's type. */
public interface Parser<T> {
    T parse(String result) throws Exception;
}
