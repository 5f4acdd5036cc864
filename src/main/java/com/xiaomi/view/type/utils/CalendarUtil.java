/*
 * Writes one CalendarPush through the CalendarContract provider as an event plus an alert
 * reminder. It checks its inputs and both permissions, then takes the _ID of the first row that
 * the calendars query returns. It inserts the event with the times turned from seconds into
 * milliseconds, then inserts a reminder tied to the new event's id. Any exception from the
 * provider turns into false.
 */
package com.xiaomi.view.type.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.TimeZone;

/**
 * Puts the reminder of a subscribed activity into the user's first calendar. Needs both calendar
 * permissions; without them, a calendar or a title nothing is written.
 */
public class CalendarUtil {

    /** Returns true once the event is in the calendar. */
    public static boolean addCalendarEvent(Context context, HomeSectionItem.CalendarPush info) {
        if (context == null || info == null || TextUtils.isEmpty(info.title)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            long calendarId = -1;
            // The query has no selection and no sort order, so the id is that of the first
            // calendar the provider lists.
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
                cursor.close();
            }
            // calendarId is still -1 when the query returned null or no rows.
            if (calendarId < 0) {
                return false;
            }
            // Seconds to milliseconds: a start_time of 1,000 s becomes 1,000,000 ms.
            long start = info.start_time * 1000L;
            // An end at or before the start gives a zero-length event at the start. For example,
            // start 100 and end 50 both become 100,000 ms.
            long end = info.end_time > info.start_time ? info.end_time * 1000L : start;
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, info.title);
            values.put(CalendarContract.Events.DESCRIPTION, info.description);
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri event = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (event == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned Uri. A segment that is
            // not a number throws, and the catch below turns that into false.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, info.remind_minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The Uri of the reminder insert is not checked. Once the event row exists, the result
            // is true.
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
