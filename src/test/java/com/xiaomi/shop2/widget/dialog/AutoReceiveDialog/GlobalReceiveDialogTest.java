/*
 * Builds GlobalReceiveDialog on a plain Activity, binds one award, shows the dialog and advances
 * the looper 100 ms. It then checks that the coupon list and the close button are laid out with
 * real size. It also checks that the first row shows the award name and an icon drawable, and that
 * clicking close dismisses the dialog.
 */
package com.xiaomi.shop2.widget.dialog.AutoReceiveDialog;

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

import com.xiaomi.shop2.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupons received at once: the popup lists them and 关闭 closes it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalReceiveDialogTest {

    @Test
    public void receivedCouponsAreListedAndCloseDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwardListBean list = new AwardListBean();
        list.award = new ArrayList<>();
        // AwardBean is an inner, non-static class, so it is created through the list instance with
        // list.new.
        AwardListBean.AwardBean award = list.new AwardBean();
        award.awardName = "满100减10";
        list.award.add(award);
        // as the receive request's answer shows it
        GlobalReceiveDialog dialog = new GlobalReceiveDialog(activity);
        // The close view is found before bindData and show, so the dialog's views already exist
        // once the constructor returns.
        View close = dialog.findViewById(R.id.btn_global_pop_window_close);
        dialog.bindData(list);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame is drawn

        RecyclerView rows = dialog.findViewById(R.id.rv_item_coupon);
        // isShown together with a positive height proves the list was actually measured and laid
        // out, not only inflated.
        assertTrue(rows.isShown() && rows.getHeight() > 0);
        assertEquals("满100减10", ((TextView) rows.getChildAt(0).findViewById(R.id.item_desc)).getText().toString());
        ImageView icon = rows.getChildAt(0).findViewById(R.id.item_icon);
        // The icon must be on screen with both sizes positive and a drawable set, so a row whose
        // image never loads fails here.
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getDrawable() != null);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
