/*
 * Fixed numeric codes for four personal data categories, plus a preference file name.
 */
package com.xiaomi.jr.personaldata;

public class Constants {
    public static final int TYPE_CONTACTS = 1;
    public static final int TYPE_CALL_LOG = 2;
    public static final int TYPE_SMS = 3;
    public static final int TYPE_INSTALLED_PACKAGES = 4;

    public static final String PREF_NAME = "collect_data_pref";
}
