package com.xiaomi.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ui.AboutFragment;
import com.xiaomi.shop.ui.CouponFragment;
import com.xiaomi.shop.ui.ShakeFragment;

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
    public void couponListShowsTheCouponFragment() {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        CouponFragment fragment = (CouponFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.coupon_fragment_host);
        assertNotNull(fragment);
        assertEquals(activity.getString(R.string.coupon_list_title), activity.getTitle().toString());
        assertEquals(activity.getTitle(), ((TextView) activity.findViewById(R.id.title)).getText());
    }

    @Test
    public void shakeScreenOpensOnTheShakeFragment() {
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShakeActivity.TAG_SHAKE_FRAGMENT)
                instanceof ShakeFragment);
    }

    @Test
    public void campaignPageLoadsTheUrlItIsGiven() {
        String url = "https://m.shop.example/activity/1";
        CampaignActivity activity = Robolectric.buildActivity(CampaignActivity.class,
                CampaignActivity.getStandardIntentToMe(RuntimeEnvironment.getApplication(), url)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void campaignPageWithoutUrlCloses() {
        CampaignActivity activity = Robolectric.buildActivity(CampaignActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productDetailsWithoutIdCloses() {
        assertTrue(Robolectric.buildActivity(ProductDetailsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aboutCheckUpdateStartsTheServiceCheck() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AboutFragment fragment = (AboutFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.about_fragment);
        fragment.getView().findViewById(R.id.check_update).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ShopIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.xiaomi.shop.action_check_update", started.getAction());
    }

    @Test
    public void directPaymentWithoutAlipayClientAsksWhetherItWentThrough() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .setAction("com.xiaomi.shop.action_direct")
                .putExtra("com.xiaomi.shop.extra_payment_order_id", "5001")
                .putExtra("com.xiaomi.shop.extra_payment_security_key", "key")
                .putExtra("com.xiaomi.shop.extra_payment_fee", 30.0);
        Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void brandStoresOpenOnTheCityList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiHomeActivity.class)
                .setAction("com.xiaomi.shop.action_mihome_list");
        MiHomeActivity activity = Robolectric.buildActivity(MiHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MiHomeActivity.TAG_MIHOME_CITY_LIST));
    }

    @Test
    public void pushTrampolineOpensTheIntentItCarries() {
        Intent target = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushIntentForwardActivity.class)
                .putExtra(PushIntentForwardActivity.EXTRA_INTENT, target);
        PushIntentForwardActivity activity = Robolectric.buildActivity(PushIntentForwardActivity.class, push)
                .setup().get();
        assertEquals(CouponActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
