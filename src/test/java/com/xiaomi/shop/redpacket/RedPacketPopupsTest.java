/*
 * Robolectric tests of three red packet popups, each built on a plain Activity. The first shows a
 * won draw with texts passed in a Bundle, the second shows a packet that opens for a signed-in
 * user and then becomes its gift, and the third is a gift popup with share channels. seen advances
 * the main looper by 100 ms before every visibility check, so each call also moves the clock and
 * runs any posted animation steps.
 */
package com.xiaomi.shop.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's red packets: the draw result, the shown packet turning into its gift, the gift popup. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketPopupsTest {

    /**
     * Runs after each test, pass or fail, so the Picasso release still happens when an assertion
     * throws.
     */
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** Laid out as a user sees it: shown and of some size. */
    private static boolean seen(View v) {
        // The 100 ms idle lets a layout pass and the animation frames run before the size is read;
        // otherwise a just-shown view may still measure 0 by 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    /**
     * Builds the coupon gift shared by the last two tests; is_coupon is set so the popups treat it
     * as a coupon.
     */
    private static Gift coupon() {
        Gift gift = new Gift();
        gift.name = "10元优惠券";
        gift.desc = "满100可用";
        gift.is_coupon = true;
        return gift;
    }

    @Test
    public void aWonDrawShowsItsPrizeAndItsHomeButtonCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle texts = new Bundle(); // as the home share card passes its item's texts
        texts.putString(PopOpenRedResult.KEY_AWARD_USE_TEXT, "7天内有效");
        // The Bundle carries the use-text the result popup puts under the prize name.
        PopOpenRedResult result = new PopOpenRedResult(activity, texts);
        OpenRedResult won = new OpenRedResult();
        won.has_prize = true;
        won.prize_name = "5元券";
        // has_prize true selects the won layout, which shows the prize name together with the
        // coupon and home buttons.
        result.showResult(won);

        TextView name = result.findViewById(R.id.tv_redName);
        assertTrue(seen(name));
        assertEquals("5元券", name.getText().toString());
        assertEquals("7天内有效", ((TextView) result.findViewById(R.id.tv_redUseDesc)).getText().toString());
        assertTrue(seen(result.findViewById(R.id.btn_redActionCoupon)));
        View home = result.findViewById(R.id.btn_redActionHome);
        assertTrue(seen(home));
        // The 500 ms idle covers the dismissal, after which the popup is no longer showing.
        home.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(result.isShowing());
    }

    @Test
    public void theShownPacketOpensForASignedInUserAndTurnsIntoItsGift() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopShowRed pop = new PopShowRed(activity);
        AtomicReference<String> opened = new AtomicReference<>();
        pop.setOnOpenRedListener(new OnRedPacketOpenListener() {
            @Override
            public boolean hasLogin() {
                // Reporting a signed-in user lets the click open the packet rather than take
                // another path.
                return true;
            }

            @Override
            public void onRedPacketOpen(String keyWords) {
                opened.set(keyWords);
            }
        });
        // The second argument to show is what the open listener receives.
        pop.show("home", "session-1");
        View open = pop.findViewById(R.id.pop_open_red_roll_view);
        assertTrue(seen(open));
        open.performClick();
        // The click passes session-1 to onRedPacketOpen synchronously, before any idle.
        assertEquals("session-1", opened.get());

        pop.showGiftResult(coupon());
        // 1000 ms lets the packet's fade-out and the gift's fade-in finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the packet fades out, the gift in
        TextView name = pop.findViewById(R.id.pop_gift_txt_name);
        assertTrue(seen(name));
        assertEquals("10元优惠券", name.getText().toString());
        // An alpha of exactly 1 (zero tolerance) means the gift layout's fade-in has completed.
        assertEquals(1f, pop.findViewById(R.id.pop_show_gift_layout).getAlpha(), 0f);
        assertTrue(seen(pop.findViewById(R.id.pop_gift_btn)));
    }

    @Test
    public void theGiftPopupShowsItsGiftWithItsShareChannelsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopOpenGift pop = new PopOpenGift(activity);
        // Share must be turned on before show, or the share channel views are not expected to
        // appear.
        pop.setShowShare(true);
        pop.show(coupon());
        assertTrue(seen(pop.findViewById(R.id.red_gift_txt_name)));
        assertTrue(seen(pop.findViewById(R.id.red_gift_btn)));
        for (int channel : new int[] {R.id.red_gift_share_wechat, R.id.red_gift_share_moments, R.id.red_gift_share_weibo}) {
            assertTrue(seen(pop.findViewById(channel)));
        }
        View close = pop.findViewById(R.id.red_gift_close);
        assertTrue(seen(close));
        close.performClick();
        // The 500 ms idle covers the dismissal, after which the popup is no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(pop.isShowing());
    }
}
