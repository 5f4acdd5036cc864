/*
 * Adds and deletes calendar events through the CalendarContract provider, in the one calendar
 * whose ACCOUNT_NAME equals the static account name. getCalendarId looks up that calendar on every
 * call, and creates a local one only when events are being added; deletions never create it.
 * Events carry the caller's organizer string, so removals filter by organizer, and optionally by
 * start time, always inside that calendar. Until setCalendarAccountName is given a non-empty name,
 * every method returns without touching the calendar.
 */
package com.xiaomi.jr.reminder;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.List;
import java.util.TimeZone;

/**
 * Calendar events of the module's own local calendar (named by the account name set once at
 * start); events are told apart by their organizer. Runs on {@link ReminderUtil}'s background
 * tasks, after the calendar permission was granted.
 */
public class ReminderManager {
    private static final String TAG = "ReminderManager";

    /**
     * Shared by all instances; null or empty turns every operation into a no-op.
     */
    private static String sCalendarAccountName;

    private final Context mContext;

    public ReminderManager(Context context) {
        // Prefers the application context so a long-lived instance does not hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setCalendarAccountName(String accountName) {
        sCalendarAccountName = accountName;
    }

    public static String getCalendarAccountName() {
        return sCalendarAccountName;
    }

    public void addAllReminders(String organizer, List<ReminderInfo> reminders, long priorMinutes) {
        // true lets the calendar be created when absent; a missing calendar or a null list ends
        // the call.
        long calendarId = getCalendarId(true);
        if (calendarId < 0 || reminders == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        for (ReminderInfo reminder : reminders) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, reminder.getTitle());
            event.put(CalendarContract.Events.DESCRIPTION, reminder.getDescription());
            event.put(CalendarContract.Events.ORGANIZER, organizer);
            event.put(CalendarContract.Events.DTSTART, reminder.getStartTime());
            // End equals start, giving a zero-length event at startTime.
            event.put(CalendarContract.Events.DTEND, reminder.getStartTime());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A failed insert is logged and skipped, and the rest of the list is still added.
            if (eventUri == null) {
                MifiLog.w(TAG, "add event failed: " + reminder.getTitle());
                continue;
            }
            ContentValues alarm = new ContentValues();
            // The new event's id is the last path segment of the returned URI.
            alarm.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // Alert this many minutes before the start; e.g. 30 fires half an hour earlier.
            alarm.put(CalendarContract.Reminders.MINUTES, priorMinutes);
            alarm.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, alarm);
        }
    }

    public void removeAllReminders(String organizer) {
        deleteEvents(CalendarContract.Events.ORGANIZER + "=?", organizer);
    }

    public void removeReminderByDate(String organizer, long date) {
        // The date is bound as a string against DTSTART, so it must equal the stored startTime to
        // the millisecond.
        deleteEvents(CalendarContract.Events.ORGANIZER + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                organizer, String.valueOf(date));
    }

    public void clearAllReminders() {
        // No extra filter: deletes every event in this module's calendar, and none in other
        // calendars.
        deleteEvents(null);
    }

    private void deleteEvents(String where, String... args) {
        // false: with no calendar there is nothing to delete, so none is created.
        long calendarId = getCalendarId(false);
        if (calendarId < 0) {
            return;
        }
        // Example: where "organizer=?" with args {"x"} becomes "calendar_id=? AND organizer=?"
        // with args {id, "x"}.
        String selection = CalendarContract.Events.CALENDAR_ID + "=?" + (where != null ? " AND " + where : "");
        // The calendar id goes first to match the placeholder order of the selection.
        String[] selectionArgs = new String[args.length + 1];
        selectionArgs[0] = String.valueOf(calendarId);
        System.arraycopy(args, 0, selectionArgs, 1, args.length);
        mContext.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * The id of the local calendar named by the account name; created when asked to and absent.
     * -1 when there is none (or no account name).
     */
    private long getCalendarId(boolean create) {
        if (TextUtils.isEmpty(sCalendarAccountName)) {
            return -1;
        }
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{sCalendarAccountName}, null);
        if (cursor != null) {
            try {
                // If several calendars share the account name, the first row's id is used.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // The finally block closes the cursor even when the id is returned from inside the
                // try.
                cursor.close();
            }
        }
        if (!create) {
            return -1;
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, sCalendarAccountName);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, sCalendarAccountName);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, sCalendarAccountName);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, sCalendarAccountName);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts a new calendar only from a caller marked as a sync adapter, with
        // the account name and type in the URI.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, sCalendarAccountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, calendar);
        // A failed insert yields -1, so addAllReminders adds nothing.
        return created != null ? ContentUris.parseId(created) : -1;
    }
}
