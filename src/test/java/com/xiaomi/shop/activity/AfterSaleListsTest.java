/*
 * Signs user 10001 in against LocalServer and drives two after-sales lists: OrderListActivity
 * opened in repair-list mode by its action string, and ReserveOrderActivity after a booking made
 * through direct requests. Loads finish off the main thread, so each check waits with await until
 * the expected state shows. The view and text helpers read the order-view fragment found by its
 * tag, giving null until that fragment exists. The teardown logs out so no later test starts
 * signed in.
 */
package com.xiaomi.shop.activity;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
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

/** The after-sales hub's lists of the signed-in user: 我的维修单 (a row opens that repair, xms/repairView) and 我的预约 (after a booking). */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleListsTest {

    /**
     * Logout comes first so the account signed in here does not leak into the next test.
     */
    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void repairListShowsTheUsersRepairsAndATapOpensOne() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        // This action string is what puts OrderListActivity into its repair-list mode; each row is
        // the order_list_item string filled with number, time and status.
        Intent intent = new Intent("com.xiaomi.shop.my_repair_list", null, RuntimeEnvironment.getApplication(), OrderListActivity.class);
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        ListView list = screen.getSupportFragmentManager().findFragmentByTag(OrderListActivity.TAG_ORDER_LIST).getView()
                .findViewById(android.R.id.list);
        // User 10001 has two repairs in LocalServer's data, so the test waits until both rows are
        // in.
        await(() -> list.getCount() == 2);
        assertEquals(screen.getString(R.string.order_list_item, "5161120000101", "2026-12-01 10:20", "检测中"), list.getItemAtPosition(0));

        // The click replaces the list with the order-view fragment; await polls until that
        // fragment exists and shows the first row's order number.
        list.performItemClick(null, 0, 0);
        await(() -> view(screen) != null && "5161120000101".equals(text(view(screen), R.id.order_id)));
        assertEquals(screen.getString(R.string.order_view_status, "检测中"), text(view(screen), R.id.order_status));
        // two headers, the product repaired, one footer
        assertEquals(4, ((ListView) view(screen).findViewById(android.R.id.list)).getCount());
    }

    /**
     * Returns null while no fragment is tagged TAG_ORDER_VIEW, so the await condition can test for
     * null before reading any text.
     */
    private static View view(OrderListActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(OrderListActivity.TAG_ORDER_VIEW) == null ? null
                : screen.getSupportFragmentManager().findFragmentByTag(OrderListActivity.TAG_ORDER_VIEW).getView();
    }

    /**
     * Reads the text of the TextView with that id under view; the cast fails if the id names
     * another kind of view.
     */
    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    @Test
    public void reservationListShowsABookingStillToCome() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        // the reserve screen's steps: the store's first free hour, then the booking
        Request times = new Request(HostManager.getMihomeTimeList());
        times.addParam("home_id", "2"); // another store than MiHomeStoreTest's, whose welcome shows the next booking there
        String slot = null;
        // Keeps the first free time (getAvailable() == 1) across all days in order: once slot is
        // set, later matches keep it. For example, with no free hour on the first day and 10:00
        // free on the second, slot becomes that second day plus " 10:00". With no free hour at
        // all, slot stays null.
        for (ReserveDateInfo d : ReserveDateInfo.fromJSONObject(times.requestJSON())) {
            for (ReserveDateInfo.TimeBean t : d.getReserveTimeList()) {
                slot = slot == null && t.getAvailable() == 1 ? d.getReserveDay() + " " + t.getTime() : slot;
            }
        }
        Request create = new Request(HostManager.getMihomeCreateReserve());
        create.addParam("home_id", "2");
        create.addParam("reserve_type", "2");
        create.addParam("reserve_date", slot);
        create.addParam("user_name", "张三");
        create.addParam("telphone", "13800000000");
        // The id in the create reply's data object is what the reservation list must carry as the
        // first row's tag.
        String id = create.requestJSON().getJSONObject("data").getString("id");

        ReserveOrderActivity screen = Robolectric.buildActivity(ReserveOrderActivity.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        await(() -> list.getChildCount() > 0);
        // getChildAt counts header views too, so skipping getHeaderViewsCount children gives the
        // first booking row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals(id, row.getTag());
        // not over: its arrow, which shows, opens the detail
        ImageView arrow = row.findViewById(R.id.arrow_right);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // A drawable and a width and height above zero show the arrow was actually laid out, not
        // merely marked visible.
        assertTrue(arrow.getDrawable() != null && arrow.getWidth() > 0 && arrow.getHeight() > 0);
    }
}
