/*
 * String constants shared by the native and React Native layers. They define the four status
 * values reported to callers, the type keys callers pass in, and the message texts used in error
 * replies.
 */
package com.dorleno.ypdpermission.duplo;

public class YPDPermissionAttr {

    /**
     * Statuses travel as the status of each reply; unavailable is only ever paired with code -1,
     * when a request cannot be served at all.
     */
    public static final String STATUS_UNAVAILABLE = "unavailable";

    public static final String STATUS_DENIED = "denied";

    public static final String STATUS_GRANTED = "granted";

    public static final String STATUS_BLOCKED = "blocked";

    /**
     * Type keys are the lookup keys of YPDPermissionConfig; a string not listed here has no
     * permission or request code there.
     */
    public final static String TYPE_LOCATION = "location";
    public final static String TYPE_CAMERA = "camera";
    public final static String TYPE_READ_EXTERNAL_STORAGE = "read_external_storage";
    public final static String TYPE_WRITE_EXTERNAL_STORAGE = "write_external_storage";
    public final static String TYPE_ACCESS_COARSE_LOCATION = "access_coarse_location";
    public final static String TYPE_RECORD_AUDIO = "record_audio";
    public final static String TYPE_READ_PHONE_STATE = "read_phone_state";
    public final static String TYPE_READ_CALENDAR = "read_calendar";
    public final static String TYPE_WRITE_CALENDAR = "write_calendar";
    public final static String TYPE_READ_CONTACTS = "read_contacts";

    /**
     * Message sent for a type with no mapped permission, and by YPDPermissionProvider for a
     * missing activity or empty permission list.
     */
    public static final String NO_SUPPORT = "暂不支持该类型的权限处理";

    public static final String NULL_CONTEXT = "context is null";

    public static final String OPEN_ERROR = "open error";
}
