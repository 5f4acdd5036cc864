/*
 * Checks the link between the store SDK and the share module. It uses the application class the
 * manifest names, whose start must already have given YouPinShareApi the SDK's YPShareDependency.
 * The SDK's share call must start ShareActivity with the link as its shareUrl extra. That panel
 * must then stay open, show all four channel icons and the copy-link label, and copy the decoded
 * page link.
 */
package com.xiaomi.youpin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.youpin.share.R;
import com.xiaomi.shop.yrnsdk.YPShareDependency;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.ui.assemble.ShareActivity;
import com.xiaomi.youpin.youpin_common.StoreApiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's start hands the store SDK its share config; the SDK's share call (JS "Share".share) opens the share panel. */
@RunWith(RobolectricTestRunner.class)
public class StoreShareJoinTest {

    /**
     * Called after each test, since each test here runs the app's start through the manifest's
     * application.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void storeShareOpensThePanel() {
        assertTrue(YouPinShareApi.getShareConfig().getShareDependency() instanceof YPShareDependency);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "https://m.store.example/share?url=https%3A%2F%2Fm.store.example%2Fdetail%3Fgid%3D7&title=T";
        // The share is started from a plain Activity, so the launched intent can be read back from
        // that activity's shadow instead of running.
        StoreApiManager.getInstance().getStoreApiProvider().share(page, link);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("shareUrl"));
        // with the start's config the panel stays open and shows its channels
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertFalse(panel.isFinishing());
        // Each channel view must be on screen and hold a drawable, so its icon was set.
        for (int id : new int[]{R.id.yp_share_box_wechat, R.id.yp_share_box_wechat_circle, R.id.yp_share_box_weibo, R.id.yp_share_box_copy_link}) {
            assertTrue(panel.findViewById(id).isShown() && ((ImageView) panel.findViewById(id)).getDrawable() != null);
        }
        assertEquals("复制链接", ((TextView) panel.findViewById(R.id.yp_share_box_copy_link_txt)).getText().toString());

        // copy link, once the share's contents are ready, puts the shared page's link on the clipboard
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        // A click before the contents are ready leaves the clipboard empty. The loop therefore
        // advances the looper 100 ms and clicks again, at most 100 times (about 10 s of looper
        // time), and stops as soon as a clip exists.
        for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            panel.findViewById(R.id.yp_share_box_copy_link).performClick();
        }
        assertEquals("https://m.store.example/detail?gid=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
