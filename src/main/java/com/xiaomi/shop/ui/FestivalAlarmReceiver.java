/*
 * Posts one-off festival notifications at fixed calendar times using AlarmManager.
 * initFestivalAlarm schedules one alarm per festival, skipping any festival whose notified flag is
 * already saved in preferences; this class is the alarm's target. When an alarm fires, onReceive
 * passes the action to notifyFestival, which saves that festival's flag and shows the matching
 * title and message. A boot broadcast reschedules the alarms, since the platform drops pending
 * alarms on reboot.
 */
package com.xiaomi.shop.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.text.format.DateUtils;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.FestivalActivity;
import com.xiaomi.shop.util.LogUtil;
import com.xiaomi.shop.util.Utils;
import com.xiaomi.shop.util.NotificationUtil;

import java.util.Calendar;

public class FestivalAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "MiShopAlarmReceiver";
    public static final String ACTION_NOTIFY_NEW_YEAR_EVE = "com.xiaomi.shop.action_notify_new_year_eve";
    public static final String ACTION_NOTIFY_NEW_YEAR = "com.xiaomi.shop.action_notify_new_year";
    public static final String ACTION_NOTIFY_MAHJONG = "com.xiaomi.shop.action_notify_lantern";

    /**
     * Preference flags, each set once the matching notification has been posted; after that, the
     * festival's alarm is never scheduled again.
     */
    private static final String PREF_NOTIFIED_NEW_YEAR_EVE = "pref_notified_new_year_eve";
    private static final String PREF_NOTIFIED_NEW_YEAR = "pref_notified_new_year";
    private static final String PREF_NOTIFIED_MAHJONG = "pref_notified_mahjong";

    public static final String PREF_INIT_FESTIVAL_ALRAM = "pref_init_festival_alarm";

    /**
     * All three festivals share this id, so a newer notification replaces an older one that is
     * still showing.
     */
    private static final int NOTIFICATION_ID = 20130209;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(TAG, "Receive action:" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            initFestivalAlarm(context);
        } else {
            // Every action other than boot completion is treated as a festival action; unknown
            // ones post nothing.
            notifyFestival(context, action);
        }
    }

    private static void initAlarm(Context context, long millis, String action) {
        LogUtil.d(TAG, "Alarm date is: " + DateUtils.getRelativeTimeSpanString(context, millis) + " current date time is:"
                + DateUtils.getRelativeTimeSpanString(context, System.currentTimeMillis()));
        Intent sender = new Intent(context, FestivalAlarmReceiver.class);
        sender.setAction(action);
        // The three alarms use the same request code but different actions, so each gets its own
        // PendingIntent. FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent op = PendingIntent.getBroadcast(context, 0, sender,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alermManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the given wall-clock time. A time already in the past
        // makes the alarm fire right away.
        alermManager.set(AlarmManager.RTC_WAKEUP, millis, op);
    }

    private void notifyFestival(Context context, String action) {
        LogUtil.d(TAG, "notify festival action " + action);
        Notification notification = new Notification();
        notification.icon = R.drawable.app_icon;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(context, FestivalActivity.class);
        intent.setAction(action);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE);
        // Both ids stay 0 for an unknown action, and the check below then skips posting.
        int stringTitleId = 0;
        int StringMessageId = 0;
        if (ACTION_NOTIFY_NEW_YEAR_EVE.equals(action)) {
            // The flag is saved before the notification is built, so later boots will not
            // reschedule this festival.
            Utils.Preference.setBooleanPref(context, PREF_NOTIFIED_NEW_YEAR_EVE, true);
            stringTitleId = R.string.new_year_eve_title;
            StringMessageId = R.string.new_year_eve_message;
        } else if (ACTION_NOTIFY_NEW_YEAR.equals(action)) {
            Utils.Preference.setBooleanPref(context, PREF_NOTIFIED_NEW_YEAR, true);
            stringTitleId = R.string.new_year_title;
            StringMessageId = R.string.new_year_message;
        } else if (ACTION_NOTIFY_MAHJONG.equals(action)) {
            Utils.Preference.setBooleanPref(context, PREF_NOTIFIED_MAHJONG, true);
            stringTitleId = R.string.mahjong_title;
            StringMessageId = R.string.mahjong_message;
        }
        if (stringTitleId != 0 && StringMessageId != 0) {
            NotificationUtil.setLatestEventInfo(notification,
                    context,
                    context.getString(stringTitleId),
                    context.getString(StringMessageId),
                    pendingIntent);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    public static void initFestivalAlarm(Context context) {
        LogUtil.d(TAG, "Init festival alarm ");
        initNewYearAlarm(context);
        initNewYearEveAlarm(context);
        initMahjongAlarm(context);
    }

    private static void initNewYearAlarm(Context context) {
        if (Utils.Preference.getBooleanPref(context, PREF_NOTIFIED_NEW_YEAR, false))
            return;
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the seconds and milliseconds from the current time, so the trigger
        // time is only accurate to the minute.
        calendar.set(2013, Calendar.FEBRUARY, 10, 11, 59);
        initAlarm(context, calendar.getTimeInMillis(), ACTION_NOTIFY_NEW_YEAR);
    }

    private static void initNewYearEveAlarm(Context context) {
        if (Utils.Preference.getBooleanPref(context, PREF_NOTIFIED_NEW_YEAR_EVE, false))
            return;
        Calendar calendar = Calendar.getInstance();
        calendar.set(2013, Calendar.FEBRUARY, 9, 23, 59);
        initAlarm(context, calendar.getTimeInMillis(), ACTION_NOTIFY_NEW_YEAR_EVE);
    }

    private static void initMahjongAlarm(Context context) {
        if (Utils.Preference.getBooleanPref(context, PREF_NOTIFIED_MAHJONG, false))
            return;
        Calendar calendar = Calendar.getInstance();
        calendar.set(2013, Calendar.FEBRUARY, 11, 18, 59);
        initAlarm(context, calendar.getTimeInMillis(), ACTION_NOTIFY_MAHJONG);
    }
}
