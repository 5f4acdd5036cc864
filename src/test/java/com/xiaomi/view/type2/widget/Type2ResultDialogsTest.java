/*
 * Shows the lucky-draw result dialog and the subscription dialog on a Robolectric activity, idles
 * the looper so a frame is drawn, then checks their texts and pictures and clicks their close
 * control. assertPictured is the shared check that a picture was really drawn.
 */
package com.xiaomi.view.type2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.LuckyDrawModel;
import com.xiaomi.view.type2.model.SubScribeResult;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The type2 cards' result dialogs: each shows its pictures and words, and its close control closes it. */
@RunWith(RobolectricTestRunner.class)
public class Type2ResultDialogsTest {

    /**
     * Passes only if the image is visible, laid out with a nonzero width and height, and has a
     * drawable set.
     */
    private static void assertPictured(Dialog dialog, int id) {
        ImageView picture = dialog.findViewById(id);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0 && picture.getDrawable() != null);
    }

    @Test
    public void aLostDrawOffersAnotherLookAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LuckyDrawModel lost = new LuckyDrawModel();
        // Only the remaining count is set, to 1; the test expects the no-win title and the action
        // button's text that comes with it.
        lost.mRemainNum = 1;
        LuckyResultDialog dialog = new LuckyResultDialog(activity);
        dialog.setData(lost);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn

        assertTrue(dialog.findViewById(R.id.text_title_lucky_no).isShown());
        assertEquals("再看看", ((TextView) dialog.findViewById(R.id.btn_action)).getText().toString());
        assertPictured(dialog, R.id.icon_close);
        // Clicking the close icon must dismiss the dialog.
        dialog.findViewById(R.id.icon_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSubscriptionWinShowsItsCrownAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubScribeResult result = new SubScribeResult();
        // A lottery result with a prize that carries only a gift name; the dialog is expected to
        // show the win title, the crown picture and the close control.
        result.is_lottery = true;
        result.prize = new SubScribeResult.Prize();
        result.prize.gift_name = "10元券";
        ActivitySubscribeDialog dialog = new ActivitySubscribeDialog(activity);
        // The section item is empty, so every checked value comes from the result.
        dialog.bindData(new HomeSectionItem(), result);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("预约成功", ((TextView) dialog.findViewById(R.id.tv_subscribeTitle)).getText().toString());
        assertPictured(dialog, R.id.iv_prizeCrown);
        assertPictured(dialog, R.id.iv_close);
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
