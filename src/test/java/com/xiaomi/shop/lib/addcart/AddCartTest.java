/*
 * Signs user "10001" in against the LocalServer, then adds product "1002" twice with a count of 2.
 * It checks the cart count reported by the second add is two more than the first. A third add with
 * an unknown id must fail with an error. add builds the request through AddCartBuilder and polls
 * the main looper until the listener fires. After each test the user is logged out, so the sign-in
 * does not carry into other tests.
 */
package com.xiaomi.shop.lib.addcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import android.os.Looper;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add to cart (no flash sale): the server keeps the item and answers the cart's count; an unknown product fails. */
@RunWith(RobolectricTestRunner.class)
public class AddCartTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    private static AddCartResult add(FragmentActivity activity, String goodsId) throws InterruptedException {
        AtomicReference<AddCartResult> result = new AtomicReference<>();
        // The listener stores its result in an AtomicReference, a holder the lambda can fill and
        // the polling loop can read.
        new AddCartBuilder(activity).setGoodsId(goodsId).setCount(2).setAddCartResultListener(result::set).build().execute();
        // Up to 200 rounds, each an idle plus 25 ms of real sleep, which is about 5 s before
        // assertNotNull fails.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void addsToTheCartAndAnUnknownProductFails() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AddCartResult first = add(activity, "1002");
        assertTrue(first.isSuccess());
        assertEquals("1002", first.item_id);
        AddCartResult second = add(activity, "1002");
        // The count is the cart's total. Each add puts in 2 of the item, so the second answer
        // equals the first plus 2.
        assertEquals(first.getCount() + 2, second.getCount());

        AddCartResult unknown = add(activity, "no-such-product");
        assertFalse(unknown.isSuccess());
        assertNotNull(unknown.getError());
    }
}
