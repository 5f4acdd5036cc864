/*
 * String constants for the calendar and notice task kinds.
 */
package com.xiaomi.jr.model.task;

public class TaskType {
    public final static String CALENDAR = "calendar";
    public final static String NOTICE = "notice";
}
