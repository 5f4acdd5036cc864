package com.xiaomi.ai.api;

/**
 * Defines standard status codes for all Xiao AI related components.
 */
public class StdStatuses {
    /**
     * SUCCESS is assigned from OK, so both names always hold 200 and either one can be compared
     * against a returned status.
     */
    public static final int OK = 200;
    /**
     * HTTP status codes are mainly used in this class for common 4XX client side
     * error and 5XX server side error.
     */
    public static final int SUCCESS = OK;

    /**
     * The following constants are for common error in programming.
     */
    public static final int BAD_REQUEST = 400;
    /**
     * These are plain HTTP statuses. Each eight-digit code further down begins with one of them:
     * 40110001 starts with 401, 42910002 with 429 and 50010001 with 500. Integer division by
     * 100000 gives that prefix, so 40110001 / 100000 = 401. Some prefixes, such as 406 and 429,
     * have no constant of their own here.
     */
    public static final int UNAUTHORIZED = 401;
    /**
     * All eight-digit codes stay far below Integer.MAX_VALUE (2147483647), so they fit in an int
     * just like the three-digit HTTP statuses.
     */
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    /**
     * The 5XX statuses mark server side faults. The eight-digit server errors below, including the
     * quick phrase server error, share the 500 prefix.
     */
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int NOT_IMPLIMENTED = 501;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;
    /**
     * Declaration order has no effect on these constant values, so 426 can sit after the 5XX codes
     * without changing anything.
     */
    public static final int UPGRADE_REQUIRED = 426;

    /**
     * Xiao AI generic errors.
     */

    // User must login in order to get user resource
    public static final int LOGIN_REQUIRED = 40110001;

    // User must renew login to get user resource
    public static final int RELOGIN_REQUIRED = 40110002;

    // The rate of request is out of throttling quota by minute
    public static final int TOO_MANY_REQUEST_BY_MINUTE = 42910001;

    // The rate of request is out of throttling quota by day
    public static final int TOO_MANY_REQUEST_BY_DAY = 42910002;

    // Resource doesn't exist
    public static final int RESOURCE_NOT_FOUND = 40410001;

    // Can't access resource from a certain client
    public static final int RESOURCE_UNAVAILABLE_FOR_CLIENT = 40410002;

    // 3rd party resource not found
    public static final int THIRD_PARTY_RESOURCE_NOT_FOUNT = 40410003;

    // 3rd party resource not available on device
    public static final int THIRD_PARTY_RESOURCE_UNAVAILABLE_FOR_CLIENT = 40410004;

    // User/Account resource is subscription based and outdated
    public static final int USER_RESOURCE_EXPIRED = 40310002;

    // User/Account resource is forbidden to be accessed on a given client
    public static final int USER_RESOURCE_FORBIDDEN_FOR_CLIENT = 40310003;

    // User/Account resource is forbidden to be accessed on a given device
    public static final int USER_RESOURCE_FORBIDDEN_ON_DEVICE = 40310004;

    // User/Account resource is not available when screen is locked
    public static final int FORBIDDEN_ON_SCREEN_LOCKED = 40310005;

    // Xiao AI voiceprint resource overlimit
    public static final int USER_VOICEPRINT_RESOURCE_OVERLIMIT = 40310006;

    // User privacy wakeup is temporarily banned
    public static final int USER_PRIVACY_WAKEUP_REQUIRED = 40310007;

    // Resource requires payment
    public static final int RESOURCE_PAYMENT_REQUIRED = 40310001;

    // client id is forbidden
    public static final int FORBIDDEN_FOR_CLIENT_ID = 40110012;

    // The account or device is not allowed to access the resource.
    public static final int MIUI_TRIP_ACCESS_UNAUTHORIZED = 40110025;

    // SMART_DEVICE_CONTROL is unauthorized.
    public static final int SMART_DEVICE_CONTROL_UNAUTHORIZED = 40110024;

    // Xiaomi account password has been changed
    public static final int XIAOMI_ACCOUNT_PASSWORD_CHANGED = 40110026;

    //access token expired
    public static final int ACCESS_TOKEN_EXPIRED = 40110015;

    // Bad formatted content
    public static final int BAD_FORMAT_CONTENT = 40010004;

    // Duplicated parameters that supposed to be unique
    public static final int DUPLICATED_PARAMETER = 40010003;

    // Missing required parameter
    public static final int MISSING_PARAMETER = 40010002;

    // Request contains bad parameter that doesn't meet API spec
    public static final int BAD_PARAMETER = 40010001;

    // Failed to connect to 3rd party server
    public static final int CONNECT_FAILED = 40010006;
    // content sensitive
    public static final int CONTENT_SENSITIVE = 40010005;
    // network disabled
    public static final int NETWORK_DISABLED = 40010007;
    // connection interrupt
    public static final int CONNECTION_INTERRUPT = 40010008;

    // key does not exist
    public static final int INVALID_KEY = 40110021;

    // key is missing
    public static final int MISSING_KEY = 40110022;

    // client id not valid
    public static final int INVALID_CLIENT_ID = 40110011;

    // refresh token not valid
    public static final int INVALID_REFRESH_TOKEN = 40110016;

    // access token not valid
    public static final int INVALID_ACCESS_TOKEN = 40110014;

    // access Token expired
    public static final int TOKEN_EXPIRED = 40110018;

    // refresh token expired
    public static final int REFRESH_TOKEN_EXPIRED = 40110017;

    // invalid token
    public static final int INVALID_TOKEN = 40110019;

    // missing refresh or pop token
    public static final int MISSING_TOKEN = 40110023;

    // client id or device signature not valid
    public static final int INVALID_SIGN = 40110013;

    //repeat quick phrase name error
    public static final int REPEAT_QUICK_PHRASE_NAME_ERROR = 40610102;

    //too many quick phrases error
    public static final int TOO_MANY_QUICK_PHRASES_ERROR = 40610101;

    //translation request error
    public static final int TRANSLATION_REQUEST_ERROR = 40610105;

    // contain sensitive word error
    public static final int QP_CONTAIN_SENSITIVE_WORD_ERROR = 40610103;

    // QuickPhraseNlpServer error
    public static final int QUICK_PHRASE_SERVER_ERROR = 50010101;

    // dialog type unsupported dialog translation error
    public static final int UNSUPPORTED_DIALOG_TRANSLATION = 40610104;

    // public key has been expired
    public static final int PUBKEY_EXPIRED = 40110020;

    /**
     * Xiao AI server errors.
     */

    // 3rd party call timeout
    public static final int THIRD_PARTY_TIMEOUT = 50010001;

    // There is no link kkbox acoount
    public static final int NO_LINK_KKBOX_ACCOUNT_ERROR = 50010003;


    // 3rd party call failed
    public static final int THIRD_PARTY_FAIL = 50010002;

    // connection is interrupted
    public static final int CONNECTION_INTERRUPTED = 50010006;

    // asr timeout
    public static final int ASR_TIME_OUT = 50010004;

    // nlp timeout
    public static final int NLP_TIME_OUT = 50010007;

    // tts timeout
    public static final int TTS_TIME_OUT = 50010005;
}
