/*
 * Holds the url extra key and two text ids whose messages getString returns.
 */
package com.norlatix.sdk.app;

/**
 * Extras and texts of the web cashier.
 */
public class WebConstants {
    public static final String KEY_URL = "url";

    public static final int ID_FACE_CAMERA_DENIED_TEXT = 1;
    public static final int ID_FACE_CAMERA_PERMANENTLY_DENIED_TEXT = 2;

    /**
     * Ids 1 and 2 return fixed Chinese camera-permission texts, and any other id returns an empty
     * string.
     */
    public static String getString(int id) {
        switch (id) {
            case ID_FACE_CAMERA_DENIED_TEXT:
                return "未获得相机权限，无法进行人脸验证";
            case ID_FACE_CAMERA_PERMANENTLY_DENIED_TEXT:
                return "相机权限已被禁止，请在设置中开启";
            default:
                return "";
        }
    }
}
