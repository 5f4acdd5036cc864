/*
 * Hosts each of the two order-edit fragments in a plain FragmentActivity with one shared argument
 * bundle. For each, it checks the submit button's text, visibility, height and position below the
 * phone field.
 */
package com.xiaomi.shop.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.xiaomi.shop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An order's consignee and phone forms: each shows its submit button with its word under the fields. */
@RunWith(RobolectricTestRunner.class)
public class OrderEditFragmentsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void bothFormsShowTheirSubmitButton() {
        Bundle order = new Bundle();
        order.putString("com.xiaomi.shop.extra_address_tel", "13812345678");
        order.putString("com.xiaomi.shop.extra_address_consignee", "张三");
        order.putString("com.xiaomi.shop.extra_payment_order_id", "5180713372990059");
        // The same Bundle becomes the arguments of both fragments. Each fragment gets its own new
        // host activity, so a view of the first form cannot be found while checking the second.
        for (Fragment form : new Fragment[]{new OrderEditNameFragment(), new OrderEditTelFragment()}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            form.setArguments(order);
            // commitNow attaches the fragment synchronously, and the looper idle then lets layout
            // run, so getHeight and getTop return measured values rather than zero.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            Button submit = form.getView().findViewById(R.id.address_submit);
            assertTrue(submit.getText().length() > 0);
            assertTrue(submit.isShown() && submit.getHeight() > 0);
            // Comparing tops checks that the button sits lower than address_tel, a view both forms
            // must contain.
            assertTrue(submit.getTop() > form.getView().findViewById(R.id.address_tel).getTop());
        }
    }
}
