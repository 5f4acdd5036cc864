/*
 * Holds a numeric status and its description as public fields, with no logic.
 */
package com.xiaomi.view.type.model;

public class LiveNoticeResult {

    public int status;
    public String desc;

}
