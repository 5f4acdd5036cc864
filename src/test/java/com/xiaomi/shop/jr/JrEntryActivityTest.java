/*
 * A single test that launches JrEntryActivity with a link carrying no page. It checks the activity
 * hands off to MainActivity with plugin id "100" and the home MainFragment ShopPlugin URI, and
 * then finishes itself.
 */
package com.xiaomi.shop.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The finance entry: a link without a page to open goes to the shop's home plugin (the plugin host takes its ShopPlugin link). */
@RunWith(RobolectricTestRunner.class)
public class JrEntryActivityTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void linkWithoutAPageOpensTheHome() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), JrEntryActivity.class)
                .setData(Uri.parse("https://jr.example/entry"));
        JrEntryActivity activity = Robolectric.buildActivity(JrEntryActivity.class, link).setup().get();

        // getNextStartedActivity removes and returns the intent the activity started; null would
        // mean nothing was started.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals("100", home.getStringExtra("pluginId"));
        assertEquals("ShopPlugin://com.xiaomi.shop.plugin.homepage.MainFragment", home.getDataString());
        // Resolving through the package manager checks that the intent really lands on the
        // registered MainActivity, not merely that a class name is set.
        assertEquals(com.xiaomi.shop2.activity.MainActivity.class.getName(),
                home.resolveActivity(activity.getPackageManager()).getClassName());
        // After forwarding, the entry activity closes itself.
        assertTrue(activity.isFinishing());
    }
}
