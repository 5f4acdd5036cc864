/*
 * Holds static final constants for the code-pay feature: a thumbnail base URL, a preferences name,
 * key strings, one int status value and a scheme name.
 */
package com.xiaomi.jr.norlatix.codepay.util;

public class CodePayConstants {
    /**
     * The URL ends in a slash, so a file name can be appended to it directly.
     */
    public static final String IMAGE_BASE_URL = "https://files.store.example/mfc/thumbnail/";

    public static final String PREF_NAME = "codepay";

    public static final String KEY_BIND_STATUS = "bind_success";
    public static final String KEY_SELECTED_PAY_TYPE = "selectedPayType";
    public static final String KEY_PAY_TYPE_LIST = "payTypeList";
    public static final String KEY_MI_REF = "miref";
    public static final String KEY_ID = "id";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_CODE_PAY_UUID = "codePayUuid";
    public static final String KEY_PROCESS_ID = "processId";
    public static final String KEY_TAIL_NO = "tailNo";

    public static final int BIND_STATUS_SUCCESS = 1;

    public static final String SCHEME_CODEPAY = "codepay";
}
