/*
 * Mutable app-wide values, null until some code assigns them.
 */
package com.xiaomi.jr.appbase;

public class ApplicationSpec {
    public static String MI_APP_KEY;
    public static String MI_APP_ID;
    public static String HELP_CENTER_PATH;
    public static String FEEDBACK_PATH;
}
