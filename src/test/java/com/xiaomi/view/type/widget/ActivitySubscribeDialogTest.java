/*
 * Shows ActivitySubscribeDialog on a live Activity with an empty HomeSectionItem and a winning
 * lottery result, then checks its title, prize text, three pictures and action button, and that
 * the close control dismisses it.
 */
package com.xiaomi.view.type.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.SubScribeResult;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A subscription's lottery result: a win shows its crown, prize and button, and the close control closes it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubscribeDialogTest {

    @Test
    public void aWinShowsItsCrownAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubScribeResult result = new SubScribeResult();
        result.is_lottery = true;
        result.prize = new SubScribeResult.Prize();
        result.prize.gift_title = "恭喜获得";
        result.prize.gift_name = "10元券";
        ActivitySubscribeDialog dialog = new ActivitySubscribeDialog(activity);
        // An item with no fields set; only the result carries data.
        dialog.bindData(new HomeSectionItem(), result);
        dialog.show();
        // Idling 100 ms lets the dialog lay out so widths and heights are set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn

        assertEquals("预约成功", ((TextView) dialog.findViewById(R.id.tv_subscribeTitle)).getText().toString());
        // The text joins gift_title and gift_name with one space.
        assertEquals("恭喜获得 10元券", ((TextView) dialog.findViewById(R.id.tv_lottery_result)).getText().toString());
        for (int id : new int[] {R.id.iv_prizeCrown, R.id.iv_prizeResult, R.id.iv_close}) {
            ImageView picture = dialog.findViewById(id);
            assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0 && picture.getDrawable() != null);
        }
        TextView action = dialog.findViewById(R.id.btn_action);
        assertTrue(action.isShown() && action.getText().length() > 0);
        // Checked without idling, so the close must dismiss within the click.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
