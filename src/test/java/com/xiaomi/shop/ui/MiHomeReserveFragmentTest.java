/*
 * Opens MiHomeActivity with its detail action for store 2 against the local server, presses
 * reserve, and drives the booking form with real spinner selection. The test picks the earliest
 * day that holds an available hour and checks how that day is named. It fills the service type and
 * phone, then submits without a name to get the name prompt and no detail fragment. Finally it
 * submits with a name and reads the store and time from the reserve-detail fragment. frames
 * advances the main looper in 20 ms steps so spinner callbacks that follow layout can run.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.MiHomeActivity;
import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A store's 预约到店: the form fills its days (today's, tomorrow's ... by name) and hours, asks for a missing name, and books the hour picked on its day. */
@RunWith(RobolectricTestRunner.class)
public class MiHomeReserveFragmentTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        // The property is process-wide, so clearing it keeps later tests on the default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    /** Runs the main looper with the clock moving (the spinners tell their selection after a layout). */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        // This runs up to 200 rounds of 20 ms looper time plus 25 ms of real sleep, about nine
        // seconds at most. If the condition still does not hold, AppStart.await makes a final
        // wait.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(25);
        }
        AppStart.await(done);
    }

    @Test
    public void bookingFromTheStoreAsksForTheNameThenShowsTheBooking() throws Exception {
        // spinners tell their selection after layout, with the row laid out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeActivity.class)
                .setAction("com.xiaomi.shop.action_mihome_detail").putExtra("com.xiaomi.shop.extra_mihome_id", 2);
        MiHomeActivity activity = Robolectric.buildActivity(MiHomeActivity.class, intent).setup().get();
        TextView reserve = activity.findViewById(R.id.reserve_btn);
        // The reserve button stays disabled until the store's details have loaded.
        frames(reserve::isEnabled);
        reserve.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner day = activity.findViewById(R.id.reserve_arrive_day);
        Spinner hour = activity.findViewById(R.id.reserve_arrive_time);
        // The day spinner must show a selected view and the hour spinner must hold entries before
        // the form is checked.
        frames(() -> day.getSelectedView() != null && hour.getCount() > 0);
        // the form's fields come before its button
        View submit = activity.findViewById(R.id.reserve_submit);
        for (int field : new int[] {R.id.reserve_name, R.id.reserve_tel, R.id.reserve_problem}) {
            View shown = activity.findViewById(field);
            assertTrue(shown.getHeight() > 0 && shown.getBottom() <= submit.getTop());
        }

        // the first free hour of the store's days
        int d = 0;
        // h is -1 for "none". The inner loop walks from the last hour down, so h ends at the
        // lowest index whose getAvailable() is 1, and d advances only while no hour is found.
        // Example: availabilities [0,1,1] on day 0 give d = 0 and h = 1.
        int h = -1;
        for (; h < 0; d += h < 0 ? 1 : 0) {
            ReserveDateInfo info = (ReserveDateInfo) day.getItemAtPosition(d);
            for (int i = info.getReserveTimeList().size() - 1; i >= 0; i--) {
                h = info.getReserveTimeList().get(i).getAvailable() == 1 ? i : h;
            }
        }
        Object picked = day.getItemAtPosition(d);
        day.setSelection(d);
        // The selected view's tag must be the picked item itself, which shows the spinner has laid
        // out the new selection.
        frames(() -> day.getSelectedView() != null && day.getSelectedView().getTag() == picked);
        // the form names the next three days with their day of the month and weekday
        LocalDate date = LocalDate.now().plusDays(d);
        String named = ((TextView) day.getSelectedView().findViewById(R.id.spinner_text_item)).getText().toString();
        // d indexes the three day names, so the first free hour must fall within the first three
        // days. The text must start with that name, the day of the month, and the weekday prefix.
        assertTrue(named, named.startsWith(new String[]{"今天", "明天", "后天"}[d] + " " + date.getDayOfMonth() + " 周"));
        hour.setSelection(h);
        Spinner type = activity.findViewById(R.id.reserve_service_type);
        frames(() -> type.getCount() > 1);
        // Index 1 picks the service type after the list's first entry.
        type.setSelection(1);
        ((EditText) activity.findViewById(R.id.reserve_tel)).setText("13800000000");
        frames(() -> type.getSelectedView() != null && type.getSelectedView().getTag() == type.getItemAtPosition(1));

        activity.findViewById(R.id.reserve_submit).performClick();
        // Submitting without a name only shows the name prompt, and the detail fragment must not
        // appear.
        assertEquals(activity.getString(R.string.tips_miphone_reserve_name_null), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MiHomeActivity.TAG_MIHOME_RESERVE_DETAIL));

        ((EditText) activity.findViewById(R.id.reserve_name)).setText("李四");
        activity.findViewById(R.id.reserve_submit).performClick();
        // The detail fragment appears once the booking returns, and its store text is awaited
        // before the time is read.
        frames(() -> activity.getSupportFragmentManager().findFragmentByTag(MiHomeActivity.TAG_MIHOME_RESERVE_DETAIL) != null);
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag(MiHomeActivity.TAG_MIHOME_RESERVE_DETAIL);
        frames(() -> detail.getView() != null
                && ((TextView) detail.getView().findViewById(R.id.home)).getText().toString().contains("上海五角场店"));
        String time = ((TextView) detail.getView().findViewById(R.id.time)).getText().toString();
        // The booked time must begin with the picked date's month and day, unpadded and joined by
        // a dash, followed by a space.
        assertTrue(time, time.startsWith(date.getMonthValue() + "-" + date.getDayOfMonth() + " "));
    }
}
