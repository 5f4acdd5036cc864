/*
 * Adds an event to the device calendar through the Android calendar content provider, for a React
 * Native caller that passes the event as a ReadableMap. addCalendarEvent first checks an app
 * version threshold and both calendar permissions. It then gets a calendar id from
 * checkAndAddCalendarAccount, which finds this class's own calendar account or creates it as a
 * sync adapter. With that id it inserts the event row, one reminder row per numeric alarm, and
 * extended property rows keyed to the new event id. Any exception along the way makes the method
 * return false, and rows already inserted stay in place.
 */
package com.xiaomi.react.packages.modules.calendarevents2;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.Device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CalendarUtil {

    /**
     * Provider URIs for the calendars, events and reminders tables, kept as literal strings and
     * parsed at each use.
     */
    private static final String CALANDER_URL = "content://com.android.calendar/calendars";
    private static final String CALANDER_EVENT_URL = "content://com.android.calendar/events";
    private static final String CALANDER_REMIDER_URL = "content://com.android.calendar/reminders";

    /**
     * Identity of the calendar this class owns. checkCalendarAccount queries on the account name
     * and type, and addCalendarAccount writes them. If either value changes, the lookup misses the
     * existing calendar and a second one is created.
     */
    private static final String CALENDARS_NAME = "mishop";
    private static final String CALENDARS_ACCOUNT_NAME = "calendar@shop.example";
    private static final String CALENDARS_ACCOUNT_TYPE = "com.xiaomi.shop";
    private static final String CALENDARS_DISPLAY_NAME = "小米商城";

    public static final int REQUEST_CODE_ADD_CALENDAR = 50;

    private static final Uri URI_EXTENDED_PROPERTIES_WITH_MIUI;

    static {
        // Extended property rows are inserted through this URI, which is the standard
        // ExtendedProperties URI plus one extra caller flag query parameter set to "true". It is
        // built once, when the class loads.
        URI_EXTENDED_PROPERTIES_WITH_MIUI = CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_miui_calendar", Boolean.toString(true)).build();
    }

    /**
     * Returns the _ID of the first row in the calendars table that belongs to this class's account.
     * Returns -1 when the query gives no cursor or no rows. The cursor is closed on every
     * path.
     */
    private static int checkCalendarAccount(Context context) {
        // Rows must match both the account name and the account type. A null projection returns
        // every column, including _ID.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALANDER_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }

        try {
            int count = cursor.getCount();
            //存在账户，取第一个账户的id返回
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the calendar row for this class's account and returns the id parsed from the URI
     * that insert returns, or -1 when insert returns null. The row is visible, owner-access,
     * synced and blue, and takes the device's default time zone at the time it is created.
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALANDER_URL);
        // The provider accepts new calendars only from sync adapters, so the URI carries the sync
        // adapter flag together with the account name and type as query parameters.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, values);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * A calendar of this class's account already in the table is reused. After a successful insert
     * the table is queried again, so the id returned is whichever matching row comes first, not
     * necessarily the inserted id.
     */
    private static int checkAndAddCalendarAccount(Context context) {
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * Returns false when the version check fails, the event is null, either permission is missing,
     * no calendar id is found, the event insert returns null, or anything throws. Once the event
     * row exists it returns true, whatever the later reminder and extended property inserts do.
     * Permissions are checked against the application instance, not the context passed in.
     */
    public static boolean addCalendarEvent(Context context, String title, ReadableMap event) {
        // Builds whose version constant is below this fixed threshold never add events.
        if (Device.SHOP_VERSION < 20210115) {
            return false;
        }

        if (event == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(ShopApp.instance, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ShopApp.instance, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // 'Z' is a literal in the pattern, so the format is set to UTC: "…T10:00:00.000Z" is 10:00
        // UTC whatever the device's zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Runs only after both permissions are confirmed, because it reads, and may write, the
            // calendars table.
            int calId = checkAndAddCalendarAccount(context); //获取日历账户的id
            if (calId < 0) {
                return false;
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, title);
            if (event.hasKey("description")) {
                values.put(CalendarContract.Events.DESCRIPTION, event.getString("description"));
            }
            values.put(CalendarContract.Events.CALENDAR_ID, calId);
            // startDate may be a string in dateFormat's UTC pattern or a number taken as epoch
            // milliseconds, with any fraction cut off: 1700000000000.9 gives 1700000000000. Any
            // other type leaves DTSTART unset.
            if (event.hasKey("startDate")) {
                Calendar mCalendar = Calendar.getInstance();
                ReadableType type = event.getType("startDate");
                long start = 0;
                try {
                    if (type == ReadableType.String) {
                        mCalendar.setTime(dateFormat.parse(event.getString("startDate")));
                        start = mCalendar.getTimeInMillis();
                        values.put(CalendarContract.Events.DTSTART, start);
                    } else if (type == ReadableType.Number) {
                        start = (long) event.getDouble("startDate");
                        values.put(CalendarContract.Events.DTSTART, start);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // The outer catch turns this into a false return. Parsing happens before any
                    // insert, so a bad date string writes nothing.
                    throw e;
                }
            }

            // endDate follows the same rules as startDate and fills DTEND.
            if (event.hasKey("endDate")) {
                Calendar mCalendar = Calendar.getInstance();
                ReadableType type = event.getType("endDate");
                long end = 0;
                try {
                    if (type == ReadableType.String) {
                        mCalendar.setTime(dateFormat.parse(event.getString("endDate")));
                        end = mCalendar.getTimeInMillis();
                        values.put(CalendarContract.Events.DTEND, end);
                    } else if (type == ReadableType.Number) {
                        end = (long) event.getDouble("endDate");
                        values.put(CalendarContract.Events.DTEND, end);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            // The event's time zone is a fixed value, unlike the account calendar, which takes the
            // device's zone.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            values.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, 10);

            Uri newEvent = context.getContentResolver().insert(Uri.parse(CALANDER_EVENT_URL), values);
            if (newEvent != null) {
                // Each alarm whose "date" is a number becomes one alert reminder that many minutes
                // before the start: 15 gives a reminder 15 minutes ahead. Alarms of any other type
                // are skipped, and the results of the reminder inserts are not checked.
                if (event.hasKey("alarms")) {
                    ReadableArray alarms = event.getArray("alarms");
                    for (int i = 0; i < alarms.size(); ++i) {
                        ReadableMap alarm = alarms.getMap(i);
                        if (alarm.getType("date") == ReadableType.Number) {
                            int rc = alarm.getInt("date");
                            // config remninder
                            ContentValues values2 = new ContentValues();
                            values2.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                            values2.put(CalendarContract.Reminders.MINUTES, rc);
                            values2.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                            context.getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URL), values2);
                        }
                    }
                }

                // notes fills two property names and url fills two more, each pair with the same
                // value. The package-name property is always written, holding the account type
                // string.
                Map<String, String> extendProps = new HashMap<String, String>();
                if (event.hasKey("notes")) {
                    extendProps.put("thirdPartyIntentText", event.getString("notes"));
                    extendProps.put("thirdPartyEventToken", event.getString("notes"));
                }
                if (event.hasKey("url")) {
                    extendProps.put("thirdPartyIntentData", event.getString("url"));
                    extendProps.put("thirdPartyIntentData2", event.getString("url"));
                }
                extendProps.put("thirdPartyIntentPackageName", CALENDARS_ACCOUNT_TYPE);

                // This reads the same id that ContentUris.parseId gave for the reminders, taken as
                // an int from the URI's last segment. Each map entry becomes one row of event_id,
                // name and value.
                int eventID = Integer.parseInt(newEvent.getLastPathSegment());
                for (String name : extendProps.keySet()) {
                    ContentValues values3 = new ContentValues();
                    values3.put("event_id", Integer.valueOf(eventID));
                    values3.put("name", name);
                    values3.put("value", extendProps.get(name));
                    context.getContentResolver().insert(URI_EXTENDED_PROPERTIES_WITH_MIUI, values3);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
