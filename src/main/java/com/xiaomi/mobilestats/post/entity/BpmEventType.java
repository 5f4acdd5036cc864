/*
 * String tags for BPM record kinds; client is the type set on the message built in
 * ProtoInfoBpmGetter.
 */
package com.xiaomi.mobilestats.post.entity;

public class BpmEventType {
    public static final String page = "page";
    public static final String view = "view";
    public static final String event = "event";
    public static final String crash = "crash";
    public static final String error = "error";
    public static final String client = "client";
}
