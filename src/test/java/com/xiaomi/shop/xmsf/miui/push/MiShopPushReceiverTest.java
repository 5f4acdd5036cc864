/*
 * Sends the OS push's message broadcast to this package twice, with the same push name and two
 * different times. After each send it waits until the stored watermark rows change. The rows come
 * from the app's stats provider, filtered to type water_mark. After both sends exactly one row
 * must remain, holding the name and the later time joined by a bar.
 */
package com.xiaomi.shop.xmsf.miui.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.xiaomi.shop.db.DBContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The OS push's watermark broadcast keeps one record per push name, with its latest time. */
@RunWith(RobolectricTestRunner.class)
public class MiShopPushReceiverTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Reads the stats column of every water_mark row, in the provider's order; a null cursor gives
     * an empty list.
     */
    private static List<String> watermarks() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBContract.DataStats.CONTENT_URI,
                new String[] {"stats"}, "type=?", new String[] {"water_mark"}, null)) {
            while (c != null && c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    private static List<String> push(String name, String time, int expectedRows) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The rows as text before sending; the loop below waits until they differ, so an assert
        // never reads the rows before this push has been handled.
        String before = String.valueOf(watermarks());
        app.sendBroadcast(new Intent("com.xiaomi.xmsf.push.XMSF_PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("pushType", "watermark").putExtra("pushName", name).putExtra("pushData", time));
        // Waits for at most 200 rounds of 25 ms (about five seconds); if nothing changes, the
        // count and values are asserted as they stand.
        for (int i = 0; i < 200 && String.valueOf(watermarks()).equals(before); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        List<String> rows = watermarks();
        assertEquals(expectedRows, rows.size());
        return rows;
    }

    @Test
    public void shopWatermarkIsRecordedOncePerNameWithItsLatestTime() throws Exception {
        // The first push gives one row "name|42". The second, with 43, still gives one row, now
        // "name|43", so the record is updated and no second row is added.
        assertEquals("[miui.mishop.event_user_push|42]", push("miui.mishop.event_user_push", "42", 1).toString());
        assertEquals("[miui.mishop.event_user_push|43]", push("miui.mishop.event_user_push", "43", 1).toString());
    }
}
