/*
 * Shows the coupon notice twice on one bare activity, once to tap it and once to leave it alone.
 * The tapped notice must fill its title from the coupon and lay out a visible icon once a frame
 * has run. On click it must start a page whose extras carry the coupon's path. The untouched
 * notice must first be showing, then close by itself within six seconds of looper time.
 */
package com.xiaomi.shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.CouponNotifiInfo;
import com.xiaomi.shop.model.HomeAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The in-app coupon notice shows its title; a tap opens its page; untouched it leaves after five seconds. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDialogTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Builds a coupon whose action uses the dialog's inner-web open type, so a tap should route to
     * a web page at mPath.
     */
    private static CouponNotifiInfo coupon() {
        CouponNotifiInfo info = new CouponNotifiInfo();
        info.title = "优惠券到账";
        info.desc = "满100减10";
        info.type_id = "1";
        info.action = new HomeAction();
        info.action.mType = NotificationDialog.OPEN_TYPE_INNER_WEB;
        info.action.mPath = "https://m.shop.example/coupon";
        return info;
    }

    @Test
    public void tapOpensThePageAndUntouchedItLeaves() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationDialog tapped = new NotificationDialog(page);
        tapped.show(coupon());
        assertEquals("优惠券到账", ((TextView) tapped.rootView.findViewById(R.id.notification_title)).getText().toString());
        // Until layout runs, the icon's width and height are zero, so the size check below depends
        // on this wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        ImageView icon = tapped.rootView.findViewById(R.id.notification_icon);
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getDrawable() != null);
        tapped.rootView.performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        // The started intent passes the page in string extras: a plugin id of "111" and the
        // coupon's path as "url".
        assertEquals("111", web.getStringExtra("pluginId"));
        assertEquals("https://m.shop.example/coupon", web.getStringExtra("url"));

        NotificationDialog left = new NotificationDialog(page);
        left.show(coupon());
        assertTrue(left.isShowing());
        // Six seconds of looper time is enough to run the dialog's delayed dismiss, and no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(left.isShowing());
    }
}
