package com.xiaomi.shop.activity;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.xmsf.account.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A row of 我的维修单 opens that repair (xms/repairView): its order, state and the product repaired. */
@RunWith(RobolectricTestRunner.class)
public class RepairOrderTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void tappedRepairShowsItsOrderAndProduct() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        Intent intent = new Intent("com.xiaomi.shop.my_repair_list", null, RuntimeEnvironment.getApplication(), OrderListActivity.class);
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        ListView list = screen.getSupportFragmentManager().findFragmentByTag(OrderListActivity.TAG_ORDER_LIST).getView()
                .findViewById(android.R.id.list);
        await(() -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);
        await(() -> view(screen) != null && "5161120000101".equals(text(view(screen), R.id.order_id)));
        assertEquals(screen.getString(R.string.order_view_status, "检测中"), text(view(screen), R.id.order_status));
        // two headers, the product repaired, one footer
        assertEquals(4, ((ListView) view(screen).findViewById(android.R.id.list)).getCount());
    }

    private static View view(OrderListActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag(OrderListActivity.TAG_ORDER_VIEW) == null ? null
                : screen.getSupportFragmentManager().findFragmentByTag(OrderListActivity.TAG_ORDER_VIEW).getView();
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }
}
