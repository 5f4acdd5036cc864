package com.xiaomi.youpin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.shop.yrnsdk.YPShareDependency;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.ui.assemble.ShareActivity;
import com.xiaomi.youpin.youpin_common.StoreApiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start hands the store SDK its share config; the SDK's share call (JS "Share".share) opens the share panel. */
@RunWith(RobolectricTestRunner.class)
public class StoreShareJoinTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void storeShareOpensThePanel() {
        assertTrue(YouPinShareApi.getShareConfig().getShareDependency() instanceof YPShareDependency);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "https://m.store.example/share?url=https%3A%2F%2Fm.store.example%2Fdetail%3Fgid%3D7&title=T";
        StoreApiManager.getInstance().getStoreApiProvider().share(page, link);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("shareUrl"));
        // with the start's config the panel stays open
        assertFalse(Robolectric.buildActivity(ShareActivity.class, next).setup().get().isFinishing());
    }
}
