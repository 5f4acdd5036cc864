/*
 * Signs a user in through the login screens, builds the new_people_gift card with
 * HomeThemeListAdapter from a one-section list, lays it in a scrolling column, then taps the first
 * gift and checks the confirm dialog it opens. The sign-in persists in the account manager across
 * tests, so signOut removes the account and the card's picture loading state after each one.
 */
package com.xiaomi.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.ui.AccountSignInTest;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.HomeSection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The new-user gift card made by the home list's adapter from the section the server sends, and
 * a signed-in new user's tap on a gift, which asks to confirm the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGiftCardTest {

    /**
     * Four type2 items: top, noti, product and rule. The product item holds the two gifts that
     * become grid cells and carries the dialog title the test checks.
     */
    private static final String SECTION = "{\"view_type\":\"new_people_gift\",\"body\":{\"user_status\":\"1\","
            + "\"activity_status\":0,\"items\":["
            + "{\"type2\":\"top\",\"img_url\":\"http://img.shop.example/g/top.png\"},"
            + "{\"type2\":\"noti\",\"img_url_start\":\"http://img.shop.example/g/start.png\"},"
            + "{\"type2\":\"product\",\"gift_confirm_select_dialog_title\":\"选好了吗\",\"items\":["
            + "{\"img_url\":\"http://img.shop.example/g/1.png\",\"product_id\":\"1\"},"
            + "{\"img_url\":\"http://img.shop.example/g/2.png\",\"product_id\":\"2\"}]},"
            + "{\"type2\":\"rule\",\"img_url\":\"http://img.shop.example/g/rule.png\"}]}}";

    @After
    public void signOut() throws Exception {
        // Removes the account the test signed in, so the next test starts signed out.
        MiAccountManager.get(RuntimeEnvironment.getApplication()).removeXiaomiAccount(null, null);
        AppStart.releasePicasso();
    }

    @Test
    public void giftTapAsksToConfirmWithCancelAndConfirm() throws Exception {
        // Signing in comes first; the test expects the gift tap to open a confirmation for a
        // signed-in user.
        AccountSignInTest.signInOnTheLoginScreens("10001", "test1234");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HomeSection> sections = new ArrayList<>();
        sections.add(JSON.parseObject(SECTION, HomeSection.class));
        HomeThemeListAdapter adapter = new HomeThemeListAdapter(activity);
        adapter.updateAdapter(sections);
        // A null convertView makes the adapter build a new card for position 0.
        View card = adapter.getView(0, null, new ListView(activity));
        // The vertical column in a ScrollView lets the card take its own wrapped height, so the
        // grid cells get a height above zero to check.
        ScrollView screen = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        screen.addView(column);
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // The countdown decodes its background as a bitmap, as a device does: it must be one.
        assertTrue(activity.getDrawable(R.drawable.bg_new_user_countdown_background) instanceof BitmapDrawable);
        GridLayout gifts = card.findViewById(R.id.layout_grid);
        // One cell for each of the two gifts in the product item.
        assertEquals(2, gifts.getChildCount());
        assertTrue(gifts.getChildAt(0).getHeight() > 0);
        gifts.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("选好了吗", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        // Both buttons must be on screen with a height, not just present in the layout.
        for (int id : new int[]{R.id.cancel, R.id.confirm}) {
            TextView button = confirm.findViewById(id);
            assertTrue(button.isShown());
            assertTrue(button.getHeight() > 0);
        }
        assertEquals("取消", ((TextView) confirm.findViewById(R.id.cancel)).getText().toString());
        assertEquals("确认", ((TextView) confirm.findViewById(R.id.confirm)).getText().toString());
        confirm.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must dismiss the dialog.
        assertTrue(!confirm.isShowing());
    }
}
