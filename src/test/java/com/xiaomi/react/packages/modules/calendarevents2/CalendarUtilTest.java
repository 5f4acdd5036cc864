/*
 * Saves an event whose start and end are UTC strings through CalendarUtil, on a device whose
 * default zone is eight hours ahead of UTC. It then checks that the inserted event row keeps the
 * same instants. The calendar provider is faked with a Robolectric cursor holding one calendar,
 * and the shadow content resolver records the inserts. The shop version and the default zone are
 * both global, so they are restored in finally even if the call throws.
 */
package com.xiaomi.react.packages.modules.calendarevents2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;

import com.facebook.react.bridge.JavaOnlyMap;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop2.util.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Instant;
import java.util.Collections;
import java.util.TimeZone;

/** An event JS saves goes into the shop's calendar with its start and end as given. */
@RunWith(RobolectricTestRunner.class)
public class CalendarUtilTest {

    @Test
    public void utcDatesKeepTheirInstantOnADeviceInAnotherZone() {
        AppStart.settle();
        Application app = RuntimeEnvironment.getApplication();
        // Both calendar permissions are granted, so the read and the insert are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        // The cursor returns a single row whose _ID is 3, the only calendar available.
        calendars.setResults(new Object[][]{{3}});
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The calendars query is answered by the fake cursor instead of a real provider.
        resolver.setCursor(Uri.parse("content://com.android.calendar/calendars"), calendars);
        int version = Device.SHOP_VERSION;
        TimeZone zone = TimeZone.getDefault();
        Device.SHOP_VERSION = 20210115;
        // Shanghai is UTC+8, so reading the Z strings as local time would shift both times by
        // eight hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertTrue(CalendarUtil.addCalendarEvent(app, "Sale", JavaOnlyMap.of(
                    "startDate", "2024-05-01T10:00:00.000Z", "endDate", "2024-05-01T11:00:00.000Z")));
        } finally {
            Device.SHOP_VERSION = version;
            TimeZone.setDefault(zone);
        }
        ContentValues event = null;
        // This keeps the ContentValues of the last insert to the events URI and skips inserts to
        // any other URI.
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if ("content://com.android.calendar/events".equals(insert.getUri().toString())) {
                event = insert.getContentValues();
            }
        }
        // 10:00Z has to stay the same epoch milliseconds, not move to 02:00Z or 18:00Z.
        assertEquals(Instant.parse("2024-05-01T10:00:00Z").toEpochMilli(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(Instant.parse("2024-05-01T11:00:00Z").toEpochMilli(), (long) event.getAsLong(CalendarContract.Events.DTEND));
    }
}
