/*
 * Holds the endpoint used for uploads and the key names used in upload parameter maps, such as
 * timestamp, stat info, stat type, system, platform and distinct id.
 */
package com.xiaomi.youpin.hawkeye.upload;

public class UploadConstants {

    public static final String UPLOAD_URL = "https://stat.example/0.gif";

    public static final String PARAM_KEY_TIMESTAMP = "timestamp";
    public static final String PARAM_KEY_STATINFO = "statInfo";
    public static final String PARAM_KEY_STATTYPE = "statType";
    public static final String PARAM_KEY_CD = "cd";
    public static final String PARAM_KEY_SYSTEM = "system";
    public static final String PARAM_KEY_PLATFORM = "platform";
    public static final String PARAM_KEY_DISTINCT_ID = "distinct_id";

}
