package com.xiaomi.jr.update;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.jr.R;

/**
 * The app's own update check. Updates of this build come through the app store, which tells of
 * no newer version here: the check at start says nothing, a check the user asked for says the
 * version is the latest.
 */
public class StartupHelper {

    public static void start(Activity activity) {
        checkUpdate(activity, true);
    }

    /**
     * @param auto true for the check at start (silent), false when the user asked for it
     */
    public static void checkUpdate(Activity activity, boolean auto) {
        if (!auto) {
            Toast.makeText(activity.getApplicationContext(), R.string.already_latest_version, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops what a check holds (nothing stays after this check).
     */
    public static void release() {
    }
}
