/*
 * Tests the push receiver: an order-reminder push becomes a notification whose content intent
 * opens OrderListActivity on that order, and content that is not JSON posts nothing. push() wraps
 * the content in a MiPushMessage and hands it to a new receiver. It then runs the main looper so
 * posted work finishes, and reads back the notification posted under the given id from the
 * shadowed NotificationManager.
 */
package com.xiaomi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.shop.activity.OrderListActivity;
import com.xiaomi.shop.ui.OrderViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The legacy push receiver turns an order push into a notification that opens the order. */
@RunWith(RobolectricTestRunner.class)
public class ShopPushMessageReceiverTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    private static Notification push(String content, int id) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        new ShopPushMessageReceiver().onReceiveMessage(RuntimeEnvironment.getApplication(), message);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under that id, which the second test relies on.
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void orderReminderOpensTheOrder() {
        // type_id "3" with order_id "5001" is the order-reminder case, posted under
        // NOTIFICATION_ID_ORDER_REMIND.
        Notification n = push("{\"type_id\":\"3\",\"order_id\":\"5001\",\"title\":\"待付款\",\"description\":\"请尽快付款\"}",
                ShopPushMessageReceiver.NOTIFICATION_ID_ORDER_REMIND);
        assertNotNull(n);
        // The pending intent's saved intent carries the screen to open in its "EXTRA_INTENT"
        // extra.
        Intent target = shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("EXTRA_INTENT");
        assertEquals(OrderListActivity.class.getName(), target.getComponent().getClassName());
        // Building the activity from that intent shows that the intent alone is enough to open the
        // order.
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, target).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OrderViewFragment view = (OrderViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrderListActivity.TAG_ORDER_VIEW);
        // The order fragment, found by its tag, received the pushed id "5001" as its payment order
        // id argument.
        assertEquals("5001", view.getArguments().getString("com.xiaomi.shop.extra_payment_order_id"));
    }

    @Test
    public void contentThatIsNoJsonIsDropped() {
        // Content that does not parse as JSON leaves no notification under the reminder id.
        assertNull(push("not json", ShopPushMessageReceiver.NOTIFICATION_ID_ORDER_REMIND));
    }
}
