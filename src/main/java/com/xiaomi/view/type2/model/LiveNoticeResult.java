/*
 * A plain holder for an int status and a description string.
 */
package com.xiaomi.view.type2.model;

public class LiveNoticeResult {
    public int status;
    public String desc;
}
