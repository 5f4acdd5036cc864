/*
 * Shared constants for the verification code: the API base URL, the string keys that providers
 * such as TencentVerification.config read from ProviderConfig.options, numeric SDK and detector
 * ids, error codes placed in VerifyResult.code, and the verify-type values held in
 * ProviderConfig.type. Numeric groups reuse the same values (FACEPP_DETECTOR and
 * BUILDIN_FACEPP_OCR are both 1; BUILDIN_TENCENT_LIGHT_SDK_VERSION and
 * BUILDIN_TENCENT_LIGHT_DETECTOR are both 9), so a number only has meaning within its own group.
 */
package com.xiaomi.jr.verification;

import com.xiaomi.jr.common.utils.MifiHostsUtils;

public class Constants {
    /**
     * Not final, so it can be reassigned at run time; its first value is whatever getEnvBaseUrl
     * returns for the shown base URL when the class loads.
     */
    public static String VERIFICATION_API_URL_BASE = MifiHostsUtils.getEnvBaseUrl("https://api.finance.example/");

    public static final String KEY_FRAME_DATA = "image";
    public static final String KEY_ENV_FRAME_DATA = "imageEnv";
    public static final String KEY_DATA = "data";
    public static final String KEY_LIVENESS_TYPE = "liveness_type";
    public static final String KEY_LICENSE = "license";
    public static final String KEY_BIZ_TOKEN = "biz_token";
    public static final String KEY_PASS_ACTION_COUNT = "pass_action_count";
    public static final String KEY_TOTAL_ACTION_COUNT = "total_action_count";
    public static final String KEY_DETECTOR_ID = "detectorId";
    public static final String KEY_QUALITY_THRESHOLD = "qualityThreshold";
    public static final String KEY_HOST = "host";

    // for face++
    public static final String KEY_FACEPP_PARTNER_ID = "partner_id";
    public static final String KEY_FACEPP_DELTA = "delta";
    public static final String KEY_FACEPP_PROCESS_ID = "process_id";
    public static final String KEY_FACEPP_DATA_SOURCE = "data_source";
    // 是否允许从相册导入照片
    public static final String KEY_FACEPP_ALBUM_SELECT = "album_select";

    // for tencent
    public static final String KEY_TENCENT_ORDER_NO = "orderNo";
    public static final String KEY_TENCENT_WB_APP_ID = "wbappid";
    public static final String KEY_TENCENT_USER_ID = "userId";
    public static final String KEY_TENCENT_SIGN = "sign";
    public static final String KEY_TENCENT_NONCE_STR = "nonceStr";
    public static final String KEY_TENCENT_VERSION = "version";
    public static final String KEY_TENCENT_NONCE = "nonce";
    public static final String KEY_TENCENT_TICKET = "ticket";
    public static final String GENERIC_KEY_TENCENT_APP_ID = "appId";
    public static final String GENERIC_KEY_TENCENT_FACE_ID = "faceId";
    public static final String GENERIC_KEY_TENCENT_AGREEMENT_NO = "agreementNo";
    public static final String GENERIC_KEY_TENCENT_API_VERSION = "apiVersion";
    public static final String GENERIC_KEY_TENCENT_FACE_TYPE = "faceType";

    /**
     * TencentVerification uses this as the "not set" value for its face type, which stays in place
     * when no faceType option is supplied.
     */
    public static final int INVALID_VALUE = -1;

    // for tencent generic liveness detection
    public static final int GENERIC_TENCENT_FACE_TYPE_LIVE_DETECTION = 1;
    public static final int GENERIC_TENCENT_FACE_TYPE_LIVE_NO_DETECTION = 2;
    /**
     * Only this value makes TencentVerification treat a generic run as live detection, which adds
     * compareType "none" to the SDK bundle and blanks the bizId in failure reports.
     */
    public static final int GENERIC_TENCENT_FACE_TYPE_LIVE_DETECT = 3;

    public static final int FACEPP_DETECTOR = 1;
    public static final int FACEPP_SDK_VERSION = 2;
    public static final int BUILDIN_FACEPP_OCR = 1;
    public static final int BUILDIN_FACEPP_V3_DETECTOR = 2;
    public static final int BUILDIN_FACEPP_SDK_VERSION = 5;
    public static final int BUILDIN_TENCENT_OCR = 2;
    /**
     * composeLoanVerifyParam writes this value into LoanVerifyParam.sdkVersion.
     */
    public static final int BUILDIN_TENCENT_LIGHT_SDK_VERSION = 9;
    public static final int BUILDIN_ZOLOZ_SDK_VERSION = 10;
    public static final int BUILDIN_TENCENT_LIGHT_DETECTOR = 9;
    public static final int BUILDIN_ZOLOZ_DETECTOR = 10;

    public static final int DEFAULT_SDK_VERSION = 1;

    /**
     * These codes go into VerifyResult.code next to codes the SDK reports as strings, which are
     * parsed to int.
     */
    public static final int VERIFY_ERROR_CODE_EXCEPTION = 1000;
    public static final int VERIFY_ERROR_CODE_PERMISSION_DENIED = 1001;
    public static final int VERIFY_ERROR_CODE_USER_PRIVACY = 1002;
    // startWbFaceVerifySdk返回为空
    public static final int VERIFY_ERROR_CODE_TENCENT_FACE_SDK_START_RESULT = 1003;
    // 结果异常为空
    public static final int VERIFY_ERROR_CODE_TENCENT_FACE_SDK = 1004;

    /**
     * Category argument to every QualityMonitor.alert call made on a Tencent liveness failure.
     */
    public static final String CATEGORY_FACE_VERIFY = "face_verify";

    /**
     * Compared with ProviderConfig.type; TencentVerification.config returns false for any other
     * value.
     */
    public static final int VERIFY_TYPE_FACE = 0;
    public static final int VERIFY_TYPE_OCR = 1;
}
