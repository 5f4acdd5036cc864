package com.xiaomi.shop.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The signed-in user's lists of the legacy account screens open on their list page. */
@RunWith(RobolectricTestRunner.class)
public class LegacyListsTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void listsOpenOnTheirListFragment() {
        assertNotNull(Robolectric.buildActivity(FavoriteProductListActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag(FavoriteProductListActivity.TAG_LIST_FRAGMENT));
        assertNotNull(Robolectric.buildActivity(WriteReviewActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag(WriteReviewActivity.TAG_REVIEW_LIST));
        assertNotNull(Robolectric.buildActivity(ReserveOrderActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag(ReserveOrderActivity.TAG_RESERVE_LIST));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
