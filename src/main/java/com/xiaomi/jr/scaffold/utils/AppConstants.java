/*
 * Holds the app's shared string constants: base URLs that depend on the environment, endpoints and
 * deeplinks built by appending paths to those bases, intent and query keys, and preference names.
 * Static finals initialize in the order they are written, so each derived URL must be declared
 * below the base it concatenates.
 */
package com.xiaomi.jr.scaffold.utils;

import com.xiaomi.jr.common.utils.MifiHostsUtils;
import com.xiaomi.jr.scaffold.ApplicationSpec;

public class AppConstants {
    /**
     * The result of getEnvBaseUrl is captured once, when the class initializes. Every URL derived
     * below inherits that value.
     */
    public final static String MIFI_API_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://api.finance.example/");
    public final static String MJRMICOM_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://m.finance.example/");
    /**
     * Unlike the other bases, this one has no trailing slash, so any path appended to it would
     * need its own leading slash.
     */
    public final static String VEHICLE_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://vehicle.insure.example");
    public final static String INSURE_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://api.insure.example/");
    public final static String FUND_INSURE_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://lc.insure.example/");
    public final static String HELP_CENTER_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://help.finance.example/");
    public final static String M_PAY_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://m.pay.example/");
    public final static String FUND_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://m.fund.example/");
    /**
     * This concatenation reads ApplicationSpec's static paths during this class's initialization.
     */
    public final static String HELP_CENTER_URL = HELP_CENTER_URL_BASE + ApplicationSpec.HELP_CENTER_PATH;
    public final static String FEEDBACK_URL = HELP_CENTER_URL_BASE + ApplicationSpec.FEEDBACK_PATH;
    public final static String USER_AGREEMENT_URL = MIFI_API_URL_BASE + "loan/loanh5/index.html#/protocol/current";
    public final static String CANCEL_ACCOUNT_URL = HELP_CENTER_URL_BASE + "activity/cancel-account";
    public final static String WITHDRAW_AGREE_URL = HELP_CENTER_URL_BASE + "activity/cancel-account/confirm?ids=1_2_3_5&privacyCallback=true";
    public final static String MIFI_TINKER_PATCH_URL = MIFI_API_URL_BASE + "jr/api/hotUpdate/info";
    public final static String MIFI_BRAND_URL = MJRMICOM_URL_BASE + "mp/web/brand?from=tourist_mode&_noDarkMode=true";
    /**
     * 视频认证URL
     */
    public final static String VIDEO_VERIFY = MIFI_API_URL_BASE + "jr/api/video/verify";
    /**
     * 点赞
     */
    public final static String VIDEO_LIKE = MIFI_API_URL_BASE + "jr/api/video/review";
    /**
     * 功能配置URL
     */
    public final static String FUNCTION_CONFIG = MIFI_API_URL_BASE + "jr/api/v2/appModuleInfoList";

    @SuppressWarnings("WeakerAccess")
    public static final String SCHEME_MIFI = "mifi";
    @SuppressWarnings("WeakerAccess")
    public static final String APP_URL_BASE = MIFI_API_URL_BASE + "app/";

    @SuppressWarnings("WeakerAccess")
    public static final String APP_HOME_URL = APP_URL_BASE + "home";

    @SuppressWarnings("WeakerAccess")
    public static final String APP_REDIRECT = APP_URL_BASE + "redirect";


    /**
     * A literal string, not built from SCHEME_MIFI.
     */
    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public static final String DEPRECATED_APP_HOME_URL = "mifi://home";

    @SuppressWarnings("WeakerAccess")
    public static final String DEPRECATED_MY_URL = MIFI_API_URL_BASE + "my/";

    /**
     * Holds the same value as MJRMICOM_URL_BASE.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String DEPRECATED_FUND_URL = MJRMICOM_URL_BASE;

    @SuppressWarnings("WeakerAccess")
    public static final String DEPRECATED_LOAN_URL = MIFI_API_URL_BASE + "loan/";

    @SuppressWarnings("WeakerAccess")
    public static final String DEPRECATED_INSURANCE_URL = MIFI_API_URL_BASE + "insurance/";

    public static final String FROM_LOCAL = "local";

    public static final String KEY_HOME = "_home";
    public static final String KEY_EXTERNAL = "_external";
    public static final String KEY_BACK = "back";
    public static final String KEY_BACK_URL = "backUrl";

    /**
     * A literal rather than derived from MIFI_API_URL_BASE. If getEnvBaseUrl maps to another host,
     * APP_HOME_URL follows that host but this value stays fixed.
     */
    public static final String HOME_URL_BASE = "https://api.finance.example/app/home";
    public static final String MIFI_AGREEMENT_UPDATE_URL = AppConstants.MIFI_API_URL_BASE + "v1/agreement/notice/v3";
    public static final String MIFI_AGREEMENT_CONFIRM_URL = AppConstants.MIFI_API_URL_BASE + "v1/agreement/agree/v3";
    public static final String SETTING_DEEPLINK = APP_URL_BASE + "moresettings";

    public final static String VISITOR_DEEPLINK = APP_URL_BASE + "visitormodel";

    public final static String MINI_PROGRAM_DEEPLINK = APP_URL_BASE + "miniprogram";

    public static final String URL_BALANCE = M_PAY_URL_BASE + "home/balance";

    public static final String USER_SETTING_PREF_NAME = "user_settings";
    public static final String USER_PROFILE_PREF_NAME = "user_profile";
    public static final String USER_PROFILE_WIDGET_PREF_NAME = "user_profile_widget";
}
