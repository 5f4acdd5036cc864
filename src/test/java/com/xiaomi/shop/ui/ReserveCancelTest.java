/*
 * Books the first free hour at store 1 with direct requests, then opens the booking list in
 * ReserveOrderActivity and taps the first row to show its detail. The cancel text is then tapped
 * with real touch events at its on-screen center, and the dialog that follows is confirmed. The
 * outcome is checked twice: by the toast text and by asking the server for the booking's status.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.ReserveOrderActivity;
import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My bookings (我的预约): a booking's detail shows its cancel, and a finger on it, confirmed, cancels the booking. */
@RunWith(RobolectricTestRunner.class)
public class ReserveCancelTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    /** The first free hour of store 1, booked as the store's booking form sends it; its id. */
    private static String book() throws Exception {
        // Queries the same time list as the store's booking form, with checkreserve set.
        Request times = new Request(HostManager.getMihomeTimeList());
        times.addParam("home_id", "1");
        times.addParam("checkreserve", "1");
        String when = null;
        for (ReserveDateInfo d : ReserveDateInfo.fromJSONObject(times.requestJSON())) {
            for (ReserveDateInfo.TimeBean t : d.getReserveTimeList()) {
                // Keeps the first free slot as day and time joined by a space: once when is set,
                // it is only reassigned to itself. If no slot is free, when stays null.
                when = when == null && t.getAvailable() == 1 ? d.getReserveDay() + " " + t.getTime() : when;
            }
        }
        Request create = new Request(HostManager.getMihomeCreateReserve());
        create.addParam("home_id", "1");
        create.addParam("reserve_type", "1");
        create.addParam("reserve_date", when);
        create.addParam("user_name", "王五");
        create.addParam("telphone", "13800000000");
        create.addParam("desc", "");
        return create.requestJSON().getJSONObject("data").getString("id");
    }

    @Test
    public void cancelShownOnTheBookingCancelsIt() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        String id = book();

        ReserveOrderActivity activity = Robolectric.buildActivity(ReserveOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReserveOrderActivity.class)).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        AppStart.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 is taken to be the booking just made.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until the detail fragment exists, has a view, and shows the store name in its home
        // view; each of these appears only after the tap and the loading that follows.
        AppStart.await(() -> {
            Fragment detail = activity.getSupportFragmentManager().findFragmentByTag(ReserveOrderActivity.TAG_RESERVE_DETAIL);
            return detail != null && detail.getView() != null
                    && ((TextView) detail.getView().findViewById(R.id.home)).getText().toString().contains("北京五彩城店");
        });

        // a finger on the cancel's word, where the window shows it
        View window = activity.getWindow().getDecorView();
        Rect seen = new Rect();
        // getGlobalVisibleRect returns false, or a zero-size rect, when the view is not drawn on
        // screen, so this fails if the cancel text is hidden or clipped.
        assertTrue(AppStart.shown(window, "取消预约").getGlobalVisibleRect(seen) && seen.height() > 0 && seen.width() > 0);
        long now = SystemClock.uptimeMillis();
        // A down event, then an up event 50 ms later, both at the rect's center and dispatched
        // through the decor view. The tap therefore reaches whatever view lies on top at that
        // point, rather than calling a click listener directly.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        // the question's confirm (确定) stands on its negative button
        ShadowDialog.getLatestDialog().findViewById(R.id.base_alert_negative).performClick();
        // Waits for a toast whose text is the reserve_dele_ok string.
        AppStart.await(() -> activity.getString(R.string.reserve_dele_ok).equals(ShadowToast.getTextOfLatestToast()));

        Request info = new Request(HostManager.getReserveInfo());
        info.addParam("reserve_id", id);
        // Asks the server directly; a reserve_status of "0" is what counts here as cancelled.
        assertEquals("0", info.requestJSON().getJSONObject("data").getString("reserve_status"));
    }
}
