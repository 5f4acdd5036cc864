/* Stand-in for the passport SDK's login-page switches (the maker's SDK can't be had): the flags the
 * host sets. */
package com.xiaomi.passport.ui.utils;

public class CustomUtils {
    public static int QUERY_PHONE_ACCOUNT_SECOND;
    public static boolean FORMAT_PHONE_NUM;
    public static boolean CHECK_PHONE_NUM_LENGTH;
    public static boolean PROTOCAL_CONTENT_WITH_EXTRA;
    public static boolean HEADER_HELP_BY_TEXT;
    public static boolean SEND_TICKET_TIME_ACCUMULATE = true;
    public static boolean SHOW_CUSTOM_TOAST;
    public static boolean SHOW_AGREENMENT_PROTOCAL_BY_DIALOG;
    public static boolean HIDE_COUNTRY_CODE;
    public static boolean HIDE_USER_NAME;
    public static boolean UNIFORM_LOGIN_AND_REGISTER;
    public static boolean USE_VERIFY_CODE_VIEW;
}
