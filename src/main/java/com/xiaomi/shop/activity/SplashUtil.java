/*
 * Reads the splash configuration, a JSON string stored under the preference key
 * pref_key_splash_info_new, and answers questions about it: whether now falls inside its start/end
 * window, how long to show it, where to jump, whether to hide the skip button, and which video or
 * GIF to play. Each accessor reads and parses the preference again on every call, so no parsed
 * configuration is cached. The only shared state is the skip image size, which isSkipHide stores
 * and the getters return. Image files live under FileUtil.getRootDir() with fixed names.
 */
package com.xiaomi.shop.activity;

import android.os.Environment;
import android.text.TextUtils;

import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PlainUtils;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashUtil {
    private static final String TAG = "SplashUtil";

    /**
     * Fixed file names under FileUtil.getRootDir(); the has/get methods below only build paths
     * from them and create nothing.
     */
    public static final String FILENAME = "splash_image";
    public static final String FILESKIP = "spash_skip_image";

    /**
     * Skip image size, written by isSkipHide or the setters; until one of them runs, both stay at
     * the static default of 0.
     */
    private static int mSkipImageWidth;
    private static int mSkipImageHeight;

    /**
     * Returns null when no config is stored, when the time window check fails, when jump_info is
     * empty, or when jump_info is not valid JSON; otherwise it returns the parsed jump object.
     */
    public static JSONObject getJumpInfo() {
        JSONObject result = null;
        String info = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        if (TextUtils.isEmpty(info) == false && isSplashValid()) {
            SplashInfo splashInfo = JSONUtil.parse(info, SplashInfo.class);
            try {
                if (TextUtils.isEmpty(splashInfo.jump_info) == false) {
                    result = new JSONObject(splashInfo.jump_info);
                }
            } catch (JSONException e) {
                return null;
            }
        }

        return result;
    }

    public static int getDuration() {
        String info = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        // Fallback used when nothing is stored or the stored duration is zero or negative.
        int duration = 3;
        if (!TextUtils.isEmpty(info)) {
            SplashInfo splashInfo = JSONUtil.parse(info, SplashInfo.class);
            if (splashInfo != null && splashInfo.duration > 0)
                duration = splashInfo.duration;
        }

        return duration;
    }

    public static boolean isSplashValid() {
        boolean result = false;
        String info = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        if (!TextUtils.isEmpty(info)) {
            SplashInfo splashInfo = JSONUtil.parse(info, SplashInfo.class);
            if (splashInfo != null) {
                // start and end are compared with seconds since the epoch, and both ends are
                // inclusive: with start 100 and end 200, a now of 200 is still valid and 201 is
                // not.
                long now = System.currentTimeMillis() / 1000;
                if (now >= splashInfo.start && now <= splashInfo.end) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Whether the splash image file exists or not
     */
    public static boolean hasSplashImage() {
        boolean result = false;
        File file = new File(FileUtil.getRootDir(), FILENAME);
        if (file.exists())
            result = true;

        return result;
    }

    public static File getSplashImageFile() {
        return new File(FileUtil.getRootDir(), FILENAME);
    }

    public static boolean isSkipHide() {
        boolean result = false;
        String info = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        if (TextUtils.isEmpty(info)) {
            result = false;
        } else {
            SplashInfo splashInfo = JSONUtil.parse(info, SplashInfo.class);
            // The skip image size comes from PlainUtils.getPathWidth on skip_url; when that yields
            // null, the previously stored size is kept.
            PlainUtils.WH widthHeight = splashInfo == null ? null : PlainUtils.getPathWidth(splashInfo.skip_url);
            if (null != widthHeight) {
                setSkipImageHeight(widthHeight.h);
                setSkipImageWidth(widthHeight.w);
            }
            // The button is hidden only when the config parses and skip_hide is true; the size
            // update above happens whatever this result is.
            result = splashInfo != null && splashInfo.skip_hide;
        }

        return result;
    }

    public static boolean hasSkipImage() {
        boolean result = false;
        File file = new File(FileUtil.getRootDir(), FILESKIP);
        if (file.exists())
            result = true;
        return result;
    }

    public static File getSkipImageFile() {
        return new File(FileUtil.getRootDir(), FILESKIP);
    }

    public static int getSkipImageHeight() {
        return mSkipImageHeight;
    }

    public static int getSkipImageWidth() {
        return mSkipImageWidth;
    }

    public static void setSkipImageHeight(int height) {
        mSkipImageHeight = height;
    }

    public static void setSkipImageWidth(int width) {
        mSkipImageWidth = width;
    }

    public static VideoInfo getVideoInfo() {
        VideoInfo videoInfo = null;
        String info = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        if (!TextUtils.isEmpty(info)) {
            SplashInfo splashInfo = JSONUtil.parse(info, SplashInfo.class);
            if (splashInfo != null) {
                videoInfo = splashInfo.video_info;
            }
        }

        return videoInfo;
    }

    public static GifInfo getGifInfo() {
        GifInfo gifInfo = null;
        String info = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
        if (!TextUtils.isEmpty(info)) {
            SplashInfo splashInfo = JSONUtil.parse(info, SplashInfo.class);
            if (splashInfo != null) {
                gifInfo = splashInfo.gif_info;
            }
        }

        return gifInfo;
    }

    /**
     * Mirrors the fields of the stored splash JSON; start and end are seconds since the epoch, as
     * isSplashValid uses them.
     */
    public static class SplashInfo {
        public String url;
        public String skip_url;
        public boolean skip_hide = false;
        public String jump_info;
        public long start;
        public long end;
        public int duration;
        public VideoInfo video_info;
        public GifInfo gif_info;
    }

    public static class GifInfo extends MovieInfo {
        public int repeat_times;
    }

    /**
     * Shared by video and GIF entries: left/top/right/bottom give a rectangle on a 360 by 640
     * design grid and ratio_x/ratio_y the content aspect ratio, as SplashVideoUtil.layoutMovieView
     * reads them.
     */
    public static class MovieInfo {
        public String url;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int ratio_x;
        public int ratio_y;
        public int play_times; // -1 means infinite
    }

    public static class VideoInfo extends MovieInfo {
    }

    public static String getGifFileStorePath() {
        String gifFileStorePath;
        // Returns null when external storage is not mounted; otherwise it only builds the absolute
        // path of the splash_gif entry and does not create the directory.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "the sdcard is not mounted. downloadGifFile exit");
            return null;
        }

        File pathFile = new File(FileUtil.getRootDir(), "splash_gif");
        gifFileStorePath = pathFile.getAbsolutePath();
        return gifFileStorePath;
    }
}
