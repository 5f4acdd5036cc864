package com.xiaomi.plugin.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The host's app-update checker. */
public class AppUpdateManager {

    /**
     * Opens the app's page in the app store so that the user can rate it; nothing happens where no
     * store is installed. fromUser: asked by the user (not prompted by the app).
     */
    public void showAppstoreComment(Activity activity, boolean fromUser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
