/*
 * Fixed strings for app identity, relative web paths for the agreement and help pages, the app's
 * own URL scheme and a calendar name.
 */
package com.xiaomi.jr.utils;

public class AppConstants {
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static final String USER_AGREEMENT_URL_PATH = "loan/agreement.html";
    public static final String HELP_CENTER_URL_PATH = "loan/faq";
    public static final String SCHEME_APP = "mifisecurity";
    public static final String CALENDAR_NAME = "com_xiaomi_jr_calendar";

}
