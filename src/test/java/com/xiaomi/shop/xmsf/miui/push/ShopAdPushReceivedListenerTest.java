/*
 * Feeds hand-built ad cells straight to ShopAdPushReceivedListener and reads back what the
 * notification manager's shadow holds under one fixed id. A web ad of showType 2 must post a
 * notification and record a show trace. That notification's content intent starts
 * PushIntentForwardActivity, which wraps a view of the ad's URL. A second such ad takes the first
 * one's place under that id. An ad of another showType, or any ad while push is switched off in
 * preferences, posts nothing.
 */
package com.xiaomi.shop.xmsf.miui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.miui.pushads.sdk.NotifyAdsCell;
import com.xiaomi.miui.pushads.sdk.trace.AdsLogSender;
import com.xiaomi.shop.activity.PushIntentForwardActivity;
import com.xiaomi.shop.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** An ad push of showType 2 becomes a notification that opens through the push trampoline. */
@RunWith(RobolectricTestRunner.class)
public class ShopAdPushReceivedListenerTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Puts each ad's id into its URL, so the asserts can tell which ad a notification opens.
     */
    private static NotifyAdsCell webAd(long id) {
        NotifyAdsCell cell = new NotifyAdsCell();
        cell.id = id;
        cell.showType = 2;
        cell.type = "web";
        cell.actionUrl = "https://m.shop.example/ad/" + id;
        cell.titText = "新品上市";
        cell.priText = "点击查看";
        return cell;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void webAdIsShownAndTraced() {
        Application app = RuntimeEnvironment.getApplication();
        new ShopAdPushReceivedListener(app).onReceived(webAd(77));
        // Every test looks notifications up under this same id, which is how the second test sees
        // the newer ad replace the older one.
        Notification n = shadowOf(notifications()).getNotification(453160);
        assertNotNull(n);
        // The pending intent's saved intent is the trampoline, and the real target travels inside
        // it as the EXTRA_INTENT parcelable.
        Intent forward = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushIntentForwardActivity.class.getName(), forward.getComponent().getClassName());
        Intent target = forward.getParcelableExtra("EXTRA_INTENT");
        assertEquals("https://m.shop.example/ad/77", target.getDataString());
        // The sender's record of what it sent must include "show:" plus this ad's id.
        assertTrue(AdsLogSender.getInstance(app, "", "").getSent().contains("show:77"));
    }

    @Test
    public void aNewerAdOfTheSameKindOpensItsOwnPage() {
        Application app = RuntimeEnvironment.getApplication();
        new ShopAdPushReceivedListener(app).onReceived(webAd(80));
        // A fresh listener for each ad, so the replacement comes from the shared notification id,
        // not from state kept in one listener.
        new ShopAdPushReceivedListener(app).onReceived(webAd(81));
        Notification n = shadowOf(notifications()).getNotification(453160);
        Intent target = shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("EXTRA_INTENT");
        assertEquals("https://m.shop.example/ad/81", target.getDataString());
    }

    @Test
    public void nothingIsShownWhenPushIsOffOrTheAdIsNoNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotifyAdsCell other = webAd(78);
        // The same kind of web ad but with showType 1, which must not become a notification.
        other.showType = 1;
        new ShopAdPushReceivedListener(app).onReceived(other);
        assertNull(shadowOf(notifications()).getNotification(453160));
        // With the push preference off, even a showType 2 ad must post nothing.
        Utils.Preference.setBooleanPref(app, "pref_key_enable_push", false);
        new ShopAdPushReceivedListener(app).onReceived(webAd(79));
        assertNull(shadowOf(notifications()).getNotification(453160));
    }
}
