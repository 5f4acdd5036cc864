/*
 * Holds the argument keys read from a React Native share map, the content-type and scene codes,
 * and two helpers: one mapping a scene code to a target scene number and one building a
 * transaction id.
 */
package com.xiaomi.retail.mirnsdk2.share;

import com.xiaomi.retail.mirnsdk2.log.MRnLog;

public class ShareUtil {
    private static final String TAG = "ShareConstant";

    public static final String PARAM_TITLE = "title";
    /**
     * The description key is the short form des, which callers must use.
     */
    public static final String PARAM_DESC = "des";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_IMAGE_URLS = "imageUrls";
    public static final String PARAM_THUMB_IMAGE_URL = "thumbImageUrl";
    public static final String PARAM_MUSIC_URL = "musicUrl";
    public static final String PARAM_MUSIC_DATA_URL = "musicDataUrl";
    public static final String PARAM_VIDEO_URL = "videoUrl";
    public static final String PARAM_LINK = "link";
    public static final String PARAM_PATH = "path";
    public static final String PARAM_SCENE = "scene";
    public static final String PARAM_MINIPROGRAM_TYPE = "miniprogramType";

    public interface ContentType {
        int MESSAGE = 0;
        int IMAGE = 1;
        int WEBPAGE = 2;
        int MINIPROGRAM = 3;
    }

    public interface SHARE_SCENE {
        int UNSPECIFIED = -1;
        int SESSION = 0;
        int TIMELINE = 1;
        int FAVORITE = 2;
        int SPECIFIED_SESSION = 3;
    }

    /**
     * Each known scene maps to the same number; any other value, including UNSPECIFIED (-1), falls
     * back to 0 with a warning, so an unknown scene is sent as SESSION.
     */
    public static int toWXScene(int shareScene) {
        int res;
        switch (shareScene) {
            case ShareUtil.SHARE_SCENE.SESSION: // 朋友
                res = 0;
                break;
            case ShareUtil.SHARE_SCENE.TIMELINE:
                res = 1;
                break;
            case ShareUtil.SHARE_SCENE.FAVORITE:
                res = 2;
                break;
            case ShareUtil.SHARE_SCENE.SPECIFIED_SESSION:
                res = 3; // 指定联系人
                break;
            default:
                res = 0;
                MRnLog.w(TAG, "toWXScene,unknown scene");
        }
        return res;
    }

    /**
     * Appends the current time in milliseconds to the type, or uses the time alone when type is
     * null: type img at time 1000 gives img1000.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
