/*
 * Calls ActivityTransitionManager.startActivityForResult on a plain host activity, then reads the
 * intent, request code and launch options from Robolectric's record of the started activity. One
 * test shows that a transition checked in with
 * ActivityTransitionUtils.checkinAccelerateCustomTransition applies only to the next launch, and
 * that the default enter animation is used after it. The other shows that a plugin URI with dots
 * in its query is sent to the RN host with its pluginId and rnPath extras rewritten.
 */
package com.xiaomi.shop2.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A plugin page opened from RN (PluginNavigatorHandler) runs the transition checked in for its host once, then the default one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionManagerTest {

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    /**
     * Launches a plugin-root intent and returns the enter animation resource id stored in the
     * options bundle under that key; the asserts also check that the action and the request code 5
     * pass through unchanged.
     */
    private static int enterAnim(Activity host) {
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot", Uri.parse("plugin://page?pluginId=140"));
        ActivityTransitionManager.getInstance().startActivityForResult(host, intent, 5);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.xiaomi.shop2.pluginRoot", started.intent.getAction());
        assertEquals(5, started.requestCode);
        return started.options.getInt("android:activity.animEnterRes");
    }

    @Test
    public void checkedInTransitionServesOneLaunch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTransitionUtils.checkinAccelerateCustomTransition(host);
        assertEquals(R.anim.ac_appear, enterAnim(host));
        // A second launch from the same host gets right_enter, because the first launch used up
        // the check-in.
        assertEquals(R.anim.right_enter, enterAnim(host));
    }

    @Test
    public void rnPluginPathWithADotInItsQueryOpensInTheRnHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot",
                Uri.parse("ShopPlugin://com.xiaomi.shop.plugin.react.goods?pluginId=301&from=m.shop.example"))
                .putExtra("pluginId", "301");
        ActivityTransitionManager.getInstance().startActivityForResult(host, intent, 5);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // The intent asked for pluginId 301, but the started one carries 204, and rnPath "goods",
        // which is the last dot-separated part of the URI's host
        // "com.xiaomi.shop.plugin.react.goods".
        assertEquals("204", started.getStringExtra("pluginId"));
        assertEquals("goods", started.getStringExtra("rnPath"));
    }
}
