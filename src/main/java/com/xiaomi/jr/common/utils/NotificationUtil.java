/*
 * Posts a high-priority, auto-cancelling notification on one fixed channel, and when a URL is
 * given, tapping it opens the URL through ACTION_VIEW. showNotification first calls
 * createNotificationChannelIfNeeded. That method's static flag means the channel is created only
 * once per process. If the call fails, showNotification logs a warning and posts nothing.
 */
package com.xiaomi.jr.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.xiaomi.jr.common.R;

import java.util.Random;

public class NotificationUtil {
    private static final String CHANNEL_ID = "mifi_notification";
    private static boolean sCreatedChannel;

    public static void showNotification(Context context, String title, String content, String url) {
        // Below Android O the check returns false, so nothing is posted on those versions.
        if (!createNotificationChannelIfNeeded(context)){
            MifiLog.w("Create notification channel failed.");
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);

        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // A random request code gives each PendingIntent its own identity instead of matching
            // one made earlier, and FLAG_IMMUTABLE keeps the intent from being altered by whoever
            // sends it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id makes each call add a new notification rather than replace the last one,
        // unless two ids happen to collide.
        manager.notify(new Random().nextInt(), notification);
    }

    /**
     * Once the flag is set, repeat calls return at once. On O and above the channel is created
     * with high importance and vibration, while older versions return false without setting the
     * flag, so each call checks again.
     */
    public static boolean createNotificationChannelIfNeeded(Context context) {
        if (sCreatedChannel) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.function_notification_name);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);

            NotificationManager notificationManager =
                    context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            sCreatedChannel = true;
            return true;
        }
        return false;
    }

}
