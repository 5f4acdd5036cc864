/*
 * Robolectric tests that build each legacy screen from the intent or extras its caller would send
 * and check what it does first: the service it starts, the activity it opens, the fragment it adds
 * by tag, a dialog, its result code, a title or the WebView's last URL. Tests share no state.
 * Where a screen posts its work, the test idles the main looper after setup so posted messages run
 * before the check.
 */
package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.ui.AboutFragment;
import com.xiaomi.shop.ui.PurcharserFragment;
import com.xiaomi.shop.ui.ReserveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The legacy screens, each started by the intent its caller sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyScreensTest {

    @Test
    public void aboutCheckUpdateStartsTheServiceCheck() {
        // setup() takes the activity through create, start and resume, so the fragment in the
        // layout is attached and has a view before it is looked up by id.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutFragment fragment = (AboutFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.about_fragment);
        fragment.getView().findViewById(R.id.check_update).performClick();
        // getNextStartedService removes and returns the oldest service intent the activity
        // started, or null if it started none. A missing start therefore fails on getComponent
        // rather than on the assertions.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ShopIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.xiaomi.shop.action_check_update", started.getAction());
    }

    @Test
    public void directPaymentWithoutAlipayClientAsksWhetherItWentThrough() {
        // A direct payment carries order id, security key and fee as extras. Robolectric's package
        // manager has no other apps installed by default, so no payment client can be resolved for
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .setAction("com.xiaomi.shop.action_direct")
                .putExtra("com.xiaomi.shop.extra_payment_order_id", "5001")
                .putExtra("com.xiaomi.shop.extra_payment_security_key", "key")
                .putExtra("com.xiaomi.shop.extra_payment_fee", 30.0);
        Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        // Idling runs the messages the screen posted during setup, so a dialog shown from a posted
        // step exists and shows. getLatestDialog returns the most recently created dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void brandStoresOpenOnTheCityList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeActivity.class)
                .setAction("com.xiaomi.shop.action_mihome_list");
        MiHomeActivity activity = Robolectric.buildActivity(MiHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentByTag returns null until the transaction that adds the fragment has run,
        // which is why the looper is idled first.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MiHomeActivity.TAG_MIHOME_CITY_LIST));
    }

    @Test
    public void pushTrampolineOpensTheIntentItCarries() {
        Intent target = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        // The target intent travels as a Parcelable extra under EXTRA_INTENT. The trampoline must
        // both start it and finish itself, so both are asserted.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushIntentForwardActivity.class)
                .putExtra(PushIntentForwardActivity.EXTRA_INTENT, target);
        PushIntentForwardActivity activity = Robolectric.buildActivity(PushIntentForwardActivity.class, push)
                .setup().get();
        assertEquals(CouponActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaserChoosesAPackageUnlessAReservationIsAsked() {
        // With no extras the screen adds the package-choosing fragment under its own tag.
        PurcharserActivity normal = Robolectric.buildActivity(PurcharserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(normal.getSupportFragmentManager().findFragmentByTag(PurcharserActivity.TAG_PURCHARSER_FRAGMENT)
                instanceof PurcharserFragment);
        // The type extra's value switches the screen to the reserve fragment under a different tag
        // and also sets the title.
        Intent reserve = new Intent(RuntimeEnvironment.getApplication(), PurcharserActivity.class)
                .putExtra("com.xiaomi.shop.extra_purcharser_type", "purcharser_type_reserve");
        PurcharserActivity other = Robolectric.buildActivity(PurcharserActivity.class, reserve).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.getSupportFragmentManager().findFragmentByTag(PurcharserActivity.TAG_RESERVE_FRAGMENT)
                instanceof ReserveFragment);
        // getTitle returns a CharSequence, so it is turned into a String before it is compared
        // with the resource text.
        assertEquals(other.getString(R.string.purcharser_select_reserve), other.getTitle().toString());
    }

    @Test
    public void commentDetailTellsItsCallerOnlyOfAChange() {
        // This screen finishes without any change and without calling setResult, so the result
        // code stays at the default RESULT_CANCELED.
        CommentDetailActivity same = Robolectric.buildActivity(CommentDetailActivity.class).setup().get();
        same.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
        CommentDetailActivity changed = Robolectric.buildActivity(CommentDetailActivity.class).setup().get();
        // The flag is written directly from the test. finish must read it to choose RESULT_OK
        // instead of the default.
        changed.hasChangedData = true;
        changed.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(changed).getResultCode());
    }

    @Test
    public void imageViewerOpensAtTheTappedImage() {
        // Three images make a list of size 3. The index extra 1 is zero-based, so the title
        // expected below is pic_view_format filled with 2 and 3.
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            images.add(new Image("https://img.shop.example/c/" + i + ".jpg"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewFullActivity.class)
                .putParcelableArrayListExtra("images", images).putExtra("index", 1);
        ImageViewFullActivity activity = Robolectric.buildActivity(ImageViewFullActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.pic_view_format, 2, 3),
                ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void campaignPageLoadsTheUrlItIsGiven() {
        String url = "https://m.shop.example/activity/1";
        // getStandardIntentToMe builds the intent that carries the URL, so the test goes through
        // the same entry point callers use.
        CampaignActivity activity = Robolectric.buildActivity(CampaignActivity.class,
                CampaignActivity.getStandardIntentToMe(RuntimeEnvironment.getApplication(), url)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void campaignPageStillShowsItsUrlAfterRotation() {
        String url = "https://m.shop.example/activity/1";
        // recreate() destroys the activity and builds a new one from the same intent after a state
        // save. get() then returns the new instance, whose WebView must load the URL again.
        CampaignActivity activity = Robolectric.buildActivity(CampaignActivity.class,
                CampaignActivity.getStandardIntentToMe(RuntimeEnvironment.getApplication(), url))
                .setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fullScreenWebLoadsItsUrlAndWithoutOneCloses() {
        String url = "https://m.shop.example/mihome/theme";
        FullScreenWebActivity activity = Robolectric.buildActivity(FullScreenWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FullScreenWebActivity.class)
                        .putExtra("com.xiaomi.shop.extra_compaign_url", url)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // A second screen built with no URL extra must already be finishing once setup completes.
        assertTrue(Robolectric.buildActivity(FullScreenWebActivity.class).setup().get().isFinishing());
    }

    @Test
    public void afterSalesHubShowsItsFourEntries() {
        AfterSalesActivity activity = Robolectric.buildActivity(AfterSalesActivity.class,
                new Intent("com.xiaomi.shop.view_after_sale_order")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // rows and words are parallel arrays: entry i of one pairs with entry i of the other. Each
        // row holds its own account_item_text, so the label is found inside the row rather than in
        // the whole screen.
        int[] rows = {R.id.account_change_list, R.id.account_refund_list, R.id.account_repair_list, R.id.account_reserve_list};
        int[] words = {R.string.account_my_change_list, R.string.account_my_refund_list, R.string.account_my_repair_list,
                R.string.account_my_reserve_list};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(activity.getString(words[i]), ((TextView) activity.findViewById(rows[i])
                    .findViewById(R.id.account_item_text)).getText().toString());
        }
    }

    @Test
    public void mapWithoutAStoreCloses() {
        // Android does not start an activity that finished in onCreate
        assertTrue(Robolectric.buildActivity(MapActivity.class).create().get().isFinishing());
    }
}
