package com.xiaomi.plugin;

/** One call of a batched shop request: the model and its parameters. */
public class Request {
    public String model;
    public String method;
    public String params;
}
