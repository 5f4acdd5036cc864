/*
 * Opens LicenseActivity under Robolectric with a LICENSE_TYPE extra and checks which intent, if
 * any, it starts before finishing itself. The open helper runs the activity through its whole
 * setup lifecycle, so any start made while it is created is already recorded by the shadow for
 * getNextStartedActivity.
 */
package com.xiaomi.shop.accountsdkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The licence link opens its document in the web plugin (111) and closes; an unknown document opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    /**
     * Runs after each test to release what AppStart.releasePicasso holds, so the next test class
     * does not start with it.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private static LicenseActivity open(int type) {
        return Robolectric.buildActivity(LicenseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LicenseActivity.class)
                        .putExtra(LicenseActivity.LICENSE_TYPE, type)).setup().get();
    }

    @Test
    public void privacyPolicyOpensInTheWebPluginAndUnknownOpensNothing() {
        // Type 1 must give plugin id "111", the expected title and a url carrying "id=63", and
        // then finish.
        LicenseActivity privacy = open(1);
        Intent page = shadowOf(privacy).getNextStartedActivity();
        assertEquals("111", page.getStringExtra("pluginId"));
        assertEquals("《示例商城隐私政策》", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").contains("id=63"));
        assertTrue(privacy.isFinishing());

        // Type 6 is a type with no document: no start is recorded, yet the activity still finishes
        // rather than staying open empty.
        LicenseActivity unknown = open(6);
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());
    }
}
