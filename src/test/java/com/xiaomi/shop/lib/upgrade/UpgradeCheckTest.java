/*
 * The first test fetches upgrade info from the LocalServer on a separate thread and derives its
 * notice strategy. It checks the update is weak, not forced, and checks the new version string and
 * the APK URL. It then shows an UpgradePopWindow for that strategy: the update button must be
 * drawn and call the listener once, and the close image must carry the "later" label and dismiss
 * the window. The second test sets ApplicationMarketManager's static fields for the Xiaomi store
 * and checks goMarketUpdate returns false with nothing started. texts gathers the strings of all
 * shown TextViews under a view.
 */
package com.xiaomi.shop.lib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.LocalServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upgrade check: the app store's record for this version gives a weak reminder of the newer version, whose window
 * offers the update, or to put it off.
 */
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
        // Alternates a looper idle with a 20 ms join. A bare join would block the only thread that
        // drains the main looper while the fetch may be waiting on it.
        while (check.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            check.join(20);
        }
        assertNotNull(info.get());
        assertFalse(info.get().isForceUpdate());
        SkyTreeUpgrade.SkyTreeNoticeStrategy strategy = SkyTreeUtils.getNeedUpdateSkyTreeNoticeStrategy(info.get());
        assertNotNull(strategy);
        assertTrue(strategy.isWeakUpdate());
        // The exact version string comes from the LocalServer's store record.
        assertEquals("4.3.0.20170301", strategy.getNewVersion());
        assertTrue(strategy.getUrl().endsWith("/apk/shop-4.3.0.apk"));

        // the reminder's window offers the update on a button with its word; a tap starts it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger upgrades = new AtomicInteger();
        // Both permission checks answer true; upgrade only counts how often it is called.
        UpgradePopWindow window = new UpgradePopWindow(activity, new UpgradeListener() {
            @Override
            public void upgrade() {
                upgrades.incrementAndGet();
            }

            @Override
            public boolean getInstallPermission() {
                return true;
            }

            @Override
            public boolean checkDownloadPermission() {
                return true;
            }

            @Override
            public void requestDownloadPermission() {
            }
        });
        window.updateData(strategy, null);
        // showPopupWindow returns whether the window was shown.
        assertTrue(window.showPopupWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        View root = window.getContentView();
        ImageView upgrade = root.findViewById(R.id.upgrade_btn);
        // A non-null drawable means the button's image was actually set, not just that the view
        // has a size.
        assertTrue(upgrade.isShown() && upgrade.getWidth() > 0 && upgrade.getHeight() > 0 && upgrade.getDrawable() != null);
        // The update word must appear on a shown TextView somewhere in the window.
        assertTrue(texts(root).contains(activity.getString(R.string.immediately_update)));
        upgrade.performClick();
        assertEquals(1, upgrades.get());

        // beside it the close, not in the update's orange, says 以后再说; a tap closes the window
        ImageView close = root.findViewById(R.id.upgrade_icon_close);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        Bitmap art = ((BitmapDrawable) close.getDrawable()).getBitmap();
        // 0xFFFF6700 is an opaque ARGB orange; the pixel at the centre of the close image must be
        // some other colour.
        assertNotEquals(0xFFFF6700, art.getPixel(art.getWidth() / 2, art.getHeight() / 2));
        // Looks up the shown view whose text is the cancel_update string.
        View later = com.xiaomi.shop.AppStart.shown(root, activity.getString(R.string.cancel_update));
        assertNotNull(later);
        Rect closeArea = new Rect();
        Rect laterArea = new Rect();
        close.getGlobalVisibleRect(closeArea);
        later.getGlobalVisibleRect(laterArea);
        // The label's visible rectangle lies wholly inside the close image's, so the "later" text
        // sits on that image.
        assertTrue(closeArea.contains(laterArea));
        close.performClick();
        assertFalse(window.isShowing());
    }

    @Test
    public void aStoreLinkThatNoStoreActivityTakesIsNotReportedAsOpened() {
        // the store reported the version, but no activity of its package takes the link here
        ApplicationMarketManager.sIsCanGoMarket = true;
        ApplicationMarketManager.sMarketName = ApplicationMarketManager.BRAND_XIAOMI;
        ApplicationMarketManager.CURRENT_PACKAGE_NAME = "com.xiaomi.shop";
        try {
            // false is returned, and no intent was recorded as started.
            assertFalse(ApplicationMarketManager.goMarketUpdate(RuntimeEnvironment.getApplication()));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Both flags are reset even if an assertion fails, so later tests see the non-store
            // defaults.
            ApplicationMarketManager.sIsCanGoMarket = false;
            ApplicationMarketManager.sMarketName = ApplicationMarketManager.BRAND_OTHER;
        }
    }

    /**
     * Walks the tree depth first. A hidden TextView is skipped, and a hidden group's children are
     * skipped too, because their isShown is false under it.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
