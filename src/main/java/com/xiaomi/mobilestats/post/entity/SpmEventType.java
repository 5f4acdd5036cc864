/*
 * Uppercase string tags for SPM event kinds, kept apart from the lowercase BPM tags.
 */
package com.xiaomi.mobilestats.post.entity;

public class SpmEventType {
    public static final String VIEW = "VIEW";

    public static final String SELECT = "SELECT";

    public static final String VISIBLE = "VISIBLE";

    public static final String TOUCH = "TOUCH";

    public static final String CRASH = "CRASH";

    public static final String ERROR = "ERROR";
}
