/*
 * Gathers small helpers shared by the video players: finding the activity behind a context,
 * switching its window in and out of full screen, pixel conversions, and time text. It also keeps
 * a per-url play position in one SharedPreferences file, with the url itself as the key.
 */
package com.xiaomi.shop.lib.video2.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Helpers of the video players: the host activity of a context, full-screen bars, sizes, time
 * text and the saved play position of each url.
 */
public class PlayUtils {

    private static final String PREF_PLAY_POSITION = "mi_video_play_position";

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a context that is neither, or a
     * null base, gives null.
     */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Full screen: hides the action bar and the status bar of the host activity.
     */
    public static void hideActionBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return;
        }
        // getActionBar is the framework action bar and is null when the activity shows none, in
        // which case only the full-screen flag changes.
        if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showActionBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return;
        }
        if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        // The result is truncated: 1.5 dp at density 3 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * mm:ss, or h:mm:ss from one hour on, of a time in milliseconds; 00:00 for none.
     */
    public static String formatTime(long milliseconds) {
        // Zero, negative and anything from 24 hours up give 00:00. Sub-second parts are dropped:
        // 59,999 gives 00:59, 65,000 gives 01:05 and 3,725,000 gives 1:02:05.
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static void savePlayPosition(String url, long position) {
        if (url == null) {
            return;
        }
        prefs().edit().putLong(url, position).apply();
    }

    public static int getSavedPlayPosition(String url) {
        if (url == null) {
            return 0;
        }
        // Narrowed to int, so a stored value past Integer.MAX_VALUE milliseconds would wrap; an
        // unknown url reads 0.
        return (int) prefs().getLong(url, 0);
    }

    private static SharedPreferences prefs() {
        return com.xiaomi.shop2.ShopApp.instance.getSharedPreferences(PREF_PLAY_POSITION, Context.MODE_PRIVATE);
    }
}
