/*
 * Logs a video player event to YPDStatUtil.statOnOther under "video_view", named by methodName,
 * with a map holding only non-empty values. Nothing is sent when roomId is empty, and exceptions
 * are printed rather than passed to the caller.
 */
package com.xiaomi.shop.lib.video2.uitls;

import android.text.TextUtils;

import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;

import java.util.HashMap;
import java.util.Map;

public class VideoSpmUtil {

    private static final String VIDEO_VIEW = "video_view";

    /**
     * The int arguments are always converted, for example what 0 becomes "0". Only methodName,
     * url, roomId and the two states can be left out of the map.
     */
    public static void spmVideo (
            String methodName,
            String roomId,
            String url,
            int videoInfo,
            MiVideoPlayerView.STATE curPlayState,
            MiVideoPlayerView.STATE targetState,
            int what,
            int extra) {
        try {
            if (TextUtils.isEmpty(roomId)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            putValue(params,"method_name", methodName);
            putValue(params,"url", url);
            putValue(params,"room_id", roomId);
            putValue(params,"video_info", String.valueOf(videoInfo));
            putValue(params,"video_cur_state", curPlayState);
            putValue(params,"video_target_state", targetState);
            putValue(params,"error_what", String.valueOf(what));
            putValue(params,"error_extra", String.valueOf(extra));
            YPDStatUtil.statOnOther("INFO", VIDEO_VIEW, methodName, "", "", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the entry when the map is null, the key is empty, or the value is null or empty.
     */
    private static void putValue(Map<String, String> params,String key,String value) {
        try {
            if (params != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the state's string form. A null state is left out.
     */
    private static void putValue(Map<String, String> params, String key, MiVideoPlayerView.STATE state) {
        try {
            if (params != null && !TextUtils.isEmpty(key) && state != null) {
                params.put(key, String.valueOf(state));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
