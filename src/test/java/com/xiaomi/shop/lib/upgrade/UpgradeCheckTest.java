package com.xiaomi.shop.lib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.shop.LocalServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upgrade check: the app store's record for this version gives a weak reminder of the newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void olderVersionGetsAWeakReminderOfTheNewOne() throws Exception {
        LocalServer.start();
        // the view model asks the repository on an IO thread; answers are delivered on the main looper
        AtomicReference<SkyTreeUpgrade.SkyTreeUpgradeInfo> info = new AtomicReference<>();
        Thread check = new Thread(() -> info.set(new UpgradeRepository().getSkyTreeUpgradeInfo()));
        check.start();
        while (check.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            check.join(20);
        }
        assertNotNull(info.get());
        assertFalse(info.get().isForceUpdate());
        SkyTreeUpgrade.SkyTreeNoticeStrategy strategy = SkyTreeUtils.getNeedUpdateSkyTreeNoticeStrategy(info.get());
        assertNotNull(strategy);
        assertTrue(strategy.isWeakUpdate());
        assertEquals("4.3.0.20170301", strategy.getNewVersion());
        assertTrue(strategy.getUrl().endsWith("/apk/shop-4.3.0.apk"));
    }
}
