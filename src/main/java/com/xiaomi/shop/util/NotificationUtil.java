package com.xiaomi.shop.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Sets a notification's title, text and tap target, as Notification.setLatestEventInfo did
 * before Android took it away (API 23).
 */
public class NotificationUtil {

    public static void setLatestEventInfo(Notification notification, Context context,
            CharSequence title, CharSequence text, PendingIntent contentIntent) {
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.contentIntent = contentIntent;
    }
}
