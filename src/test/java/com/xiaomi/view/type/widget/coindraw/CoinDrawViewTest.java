/*
 * Binds CoinDrawView from a coin_draw section and shows each result popup, MulPrizeDialog,
 * SinglePrizeDialog and FinalPrizeDialog, on a live Activity, checking what is on screen by size,
 * visibility and loaded picture. Tests that need downloaded pictures start LocalServer and poll
 * with AppStart.await, idling the looper 100 ms per round, until the pictures arrive. The screen
 * size is fixed by the class's qualifiers so layout sizes are the same in each run.
 */
package com.xiaomi.view.type.widget.coindraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.SinglePrize;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home's coin lucky draw: its grid of prizes with their pictures, its entries and draw buttons, and the result
 * popups: the prizes of a multi-draw, a single draw's prize, a lost draw, the full-luck prize.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CoinDrawViewTest {

    /**
     * Base of every prize picture URL.
     */
    private static final String IMG = "http://api.m.shop.example/img/";

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    /**
     * One prize as JSON; for example prize(3, ...) gets the image IMG + prize_3.png. title and
     * value are not escaped, so they must not hold quotes.
     */
    private static String prize(int id, String type, String title, String value) {
        return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"value\":\"" + value
                + "\",\"image\":\"" + IMG + "prize_" + id + ".png\"}";
    }

    /** Shown with a size and, once loaded, its picture. */
    private static boolean pictured(ImageView v) {
        // Used for views that load a picture.
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getDrawable() != null;
    }

    /**
     * Used for text and containers, which need no drawable.
     */
    private static boolean seen(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    @Test
    public void theGridShowsEachPrizeWithItsPictureAndTheDrawButtons() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Eight prizes, one of each type, a luck count of 30 out of 100, two draw buttons of
        // draw_type 1 and 2, and one message.
        String body = "{\"prize_list\":[" + prize(1, "coupon-cash", "满100减10", "10") + "," + prize(2, "fcode", "F码", "")
                + "," + prize(3, "product", "手环", "") + "," + prize(4, "redpacket", "现金红包", "5") + ","
                + prize(5, "coupon-discount", "折扣券", "9") + "," + prize(6, "coin", "米金", "") + ","
                + prize(7, "none", "谢谢参与", "") + "," + prize(8, "recharge-phone", "话费券", "20") + "],"
                + "\"lucky_info\":{\"lucky_num\":\"100\",\"now_num\":\"30\"},"
                + "\"button_list\":[{\"draw_type\":\"1\",\"info\":\"10米金\"},{\"draw_type\":\"2\",\"info\":\"90米金\",\"desc\":\"100米金\"}],"
                + "\"msg_list\":[\"用户138****0000抽中了手环\"]}";
        CoinDrawView card = new CoinDrawView(activity, null);
        card.bind(JSON.parseObject("{\"view_type\":\"coin_draw\",\"body\":" + body + "}", HomeSection.class), 0, 1);
        activity.setContentView(card);
        RecyclerView grid = card.findViewById(R.id.rv_lucky_draw);
        // Each round idles 100 ms, returns false while any cell's picture view lacks its picture,
        // and finishes once the grid has nine children, one more than the eight prizes.
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < grid.getChildCount(); i++) {
                for (int id : new int[] {R.id.iv_single_icon, R.id.iv_f_code_product}) {
                    ImageView picture = grid.getChildAt(i).findViewById(id);
                    // A cell with neither picture id returns null and is skipped.
                    if (picture != null && !pictured(picture)) {
                        return false;
                    }
                }
            }
            return grid.getChildCount() == 9;
        });
        // the cells of the coupons, the F code and the products (coin, none, product) have pictures
        int pictures = 0;
        for (int i = 0; i < 9; i++) {
            View cell = grid.getChildAt(i);
            assertTrue(seen(cell));
            // A cell counts once whether it has the plain icon or the F code product view.
            pictures += cell.findViewById(R.id.iv_single_icon) != null || cell.findViewById(R.id.iv_f_code_product) != null ? 1 : 0;
        }
        // Seven of the nine cells hold a picture view; the other two hold none.
        assertEquals(7, pictures);
        assertTrue(seen(card.findViewById(R.id.ll_go_rule)));
        assertTrue(pictured(card.findViewById(R.id.iv_go_rule)));
        assertTrue(seen(card.findViewById(R.id.ll_go_prize_list)));
        assertTrue(pictured(card.findViewById(R.id.iv_go_prize_list)));
        View once = card.findViewById(R.id.ll_raffle_once_container);
        // Both draw buttons must be clickable as well as visible.
        assertTrue(seen(once) && once.isClickable());
        assertEquals("单次抽奖", ((TextView) card.findViewById(R.id.tv_raffle_one)).getText().toString());
        View many = card.findViewById(R.id.ll_raffle_consecutive_container);
        assertTrue(seen(many) && many.isClickable());
        assertEquals("连续抽奖", ((TextView) card.findViewById(R.id.tv_raffle_consecutive_count)).getText().toString());
        assertTrue(seen(card.findViewById(R.id.tv_raffle_consecutive_cost)));
    }

    @Test
    public void aMultiDrawListsItsPrizesWithTheirPictures() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SinglePrize> won = new ArrayList<>(JSON.parseArray("[" + prize(1, "coupon-cash", "满100减10", "10") + ","
                + prize(2, "fcode", "F码", "") + "," + prize(3, "product", "手环", "") + ","
                + prize(4, "redpacket", "现金红包", "5") + "]", SinglePrize.class));
        MulPrizeDialog dialog = new MulPrizeDialog(activity);
        dialog.bindData(won);
        dialog.show();
        RecyclerView rows = dialog.getContentView().findViewById(R.id.rv_mul_prize);
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Rows 0 and 2 use the plain icon, row 1 (fcode) the F code product view; row 3
            // (redpacket) is checked only for its amount below.
            return rows.getChildCount() == 4 && pictured(rows.getChildAt(0).findViewById(R.id.iv_single_icon))
                    && pictured(rows.getChildAt(1).findViewById(R.id.iv_f_code_product))
                    && pictured(rows.getChildAt(2).findViewById(R.id.iv_single_icon));
        });
        // The cash coupon's value 10 is shown as ¥ 10.
        assertEquals("¥ 10", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("手环", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_prize_desc)).getText().toString());
        assertTrue(seen(rows.getChildAt(3).findViewById(R.id.tv_amount)));
        // the rows stand on the popup's card, under its close, over 查看奖品
        View popup = dialog.getContentView();
        assertTrue(seen(popup.findViewById(R.id.rl_dialog_container)));
        assertTrue(pictured(popup.findViewById(R.id.iv_close_dialog)));
        TextView myPrizes = popup.findViewById(R.id.tv_go_my_prize);
        assertTrue(seen(myPrizes));
        assertEquals("查看奖品", myPrizes.getText().toString());
    }

    private static SinglePrize won(String type) {
        // id 3 makes detail_image equal to the prize's own image URL; name, rule and detail_image
        // are set here because prize() does not write them.
        SinglePrize prize = JSON.parseObject(prize(3, type, "满100减10", "10"), SinglePrize.class);
        prize.name = "10元优惠券";
        prize.rule = "满100元可用";
        prize.detail_image = IMG + "prize_3.png";
        return prize;
    }

    @Test
    public void aSingleDrawShowsItsCouponAndClosesForTheNextDraw() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor's type matches the type of the prize bound to it.
        SinglePrizeDialog dialog = new SinglePrizeDialog(activity, "coupon-cash");
        // The action gives only the button text.
        dialog.bindData(won("coupon-cash"), JSON.parseObject("{\"button_txt\":\"去使用\"}", PrizeAction.class));
        dialog.show();
        View popup = dialog.getContentView();
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pictured(popup.findViewById(R.id.iv_prize_bg));
        });
        // The coupon's value 10 fills the discount number.
        assertEquals("10", ((TextView) popup.findViewById(R.id.tv_discount_num)).getText().toString());
        assertTrue(seen(popup.findViewById(R.id.tv_discount_unit)));
        assertTrue(seen(popup.findViewById(R.id.tv_prize_title)));
        assertTrue(pictured(popup.findViewById(R.id.iv_close_dialog)));
        TextView again = popup.findViewById(R.id.tv_continue);
        assertTrue(seen(again));
        assertEquals("继续抽奖", again.getText().toString());
        // The continue button must dismiss the popup within the click.
        again.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLostDrawShowsItsPictureAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SinglePrizeDialog dialog = new SinglePrizeDialog(activity, "none");
        // The lost-draw popup is bound with no prize and no action, and no server is started, yet
        // its picture must show.
        dialog.bindData(null, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn
        View popup = dialog.getContentView();
        assertTrue(pictured(popup.findViewById(R.id.iv_product)));
        assertTrue(seen(popup.findViewById(R.id.tv_prize_desc)));
        assertTrue(seen(popup.findViewById(R.id.tv_continue)));
        ImageView close = popup.findViewById(R.id.iv_close_dialog);
        assertTrue(pictured(close));
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFullLuckPrizeShowsItsPictureAndItsPrizesButton() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shown as a product prize with a luck value of 100.
        FinalPrizeDialog dialog = new FinalPrizeDialog(activity, "product", "100");
        // No action is bound; the popup must still show its prizes button.
        dialog.bindData(won("product"), null);
        dialog.show();
        View popup = dialog.getContentView();
        AppStart.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pictured(popup.findViewById(R.id.iv_product));
        });
        assertTrue(seen(popup.findViewById(R.id.tv_lucky_value)));
        assertTrue(seen(popup.findViewById(R.id.tv_prize_desc)));
        TextView myPrize = popup.findViewById(R.id.tv_go_my_prize);
        assertTrue(seen(myPrize));
        assertEquals("查看奖品", myPrize.getText().toString());
        ImageView close = popup.findViewById(R.id.iv_close_dialog);
        assertTrue(pictured(close));
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
