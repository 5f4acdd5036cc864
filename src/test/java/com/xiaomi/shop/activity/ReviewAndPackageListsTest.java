/*
 * Runs WriteReviewActivity signed in as the test user and PurcharserActivity with product 1001,
 * both against the local server. Each test waits with AppStart.await until LegacyListsTest.shown
 * lists an expected product name among the list's texts. The assertions then read neighbouring
 * entries by offset from that name, so they depend on the order in which a row's texts appear in
 * that list. The after-hook logs out so the sign-in does not carry into later tests.
 */
package com.xiaomi.shop.activity;

import static com.xiaomi.shop.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.PurcharserInfo;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user's goods waiting for a review (newcomment/getGoodsList) and a product's 选择套餐 list
 * (mihome/secondPurcharserList) show what the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewAndPackageListsTest {

    @After
    public void signOutAndReleasePicasso() throws Exception {
        // The sign-in is held by the LoginManager singleton; logging out here keeps the next test
        // from starting signed in.
        LoginManager.getInstance().logout();
        AppStart.releasePicasso();
    }

    @Test
    public void goodsWaitingForAReviewShowWithPriceAndArrival() throws Exception {
        LocalServer.start();
        AppStart.signIn("10001", "test1234");
        WriteReviewActivity activity = Robolectric.buildActivity(WriteReviewActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        await(() -> LegacyListsTest.shown(list).contains("小米空气净化器 4"));
        List<String> rows = LegacyListsTest.shown(list);
        int first = rows.indexOf("小米空气净化器 4");
        // After a product's name come its price and then its arrival date: with the name at index
        // i, the price is at i+1 and the date at i+2.
        assertEquals(activity.getString(R.string.review_sell_price, "899"), rows.get(first + 1));
        assertEquals("2026-12-12", rows.get(first + 2));
        assertTrue(rows.contains("小米手环 7"));
        // goods reviewed already wait no more
        assertFalse(rows.contains("Redmi Note 11"));
    }

    @Test
    public void aProductsPackagesShowAndAPackagesTapOpensItsCombo() throws Exception {
        LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurcharserActivity.class)
                .putExtra("com.xiaomi.shop.extra_product_id", "1001");
        PurcharserActivity activity = Robolectric.buildActivity(PurcharserActivity.class, intent).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        await(() -> LegacyListsTest.shown(list).contains("小米手机 12 + 小米手环 7"));
        List<String> rows = LegacyListsTest.shown(list);
        // a row reads its price, what it offers, its name
        assertEquals(activity.getString(R.string.rmb_identification, "2999"), rows.get(rows.indexOf("小米手机 12") - 2));
        assertEquals(activity.getString(R.string.rmb_identification, "3199"), rows.get(rows.indexOf("小米手机 12 + 小米手环 7") - 2));
        // A sold-out package shows the sold-out string where a price would be, two entries before
        // its name.
        assertEquals(activity.getString(R.string.sold_out), rows.get(rows.indexOf("小米手机 12 + Redmi Watch 2") - 2));

        // Finds the adapter position whose item is the bundle; positions come from the adapter,
        // not from the list of visible texts.
        int band = 0;
        while (!"小米手机 12 + 小米手环 7".equals(((PurcharserInfo) list.getItemAtPosition(band)).getproductName())) {
            band++;
        }
        // performItemClick needs a view, so one is built from the adapter for that position; the
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(band, null, list), band, band);
        Intent combo = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.xiaomi.shop.action_show_combo", combo.getAction());
        // The combo intent carries a product id of its own, not the 1001 the screen was opened
        // with.
        assertEquals("4001", combo.getStringExtra("com.xiaomi.shop.extra_product_id"));
    }
}
