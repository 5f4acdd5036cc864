/*
 * Updates the home-screen widget providers by calling onReceive with an update broadcast, then
 * polls until their models hold the server's data. The widget models are app-wide singletons, and
 * the WidgetUtils preferences carry the login cookie and the consent flag that decide what the
 * widgets fetch. Each test writes those preferences before updating, and the after-hook clears
 * both models. Tests run with the HomeScreen shadow read back the RemoteViews a provider sent
 * last, inflate them into a FrameLayout and compare the visible texts. serviceWidgetTexts waits
 * until the count of updates stops changing, since the widget sends its views again as pictures
 * arrive.
 */
package com.xiaomi.shop.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.activity.SplashActivity;
import com.xiaomi.shop.appwidget.data.WidgetData;
import com.xiaomi.shop.appwidget.data.WidgetModel_4_2;
import com.xiaomi.shop.appwidget.data.WidgetModel_4_2_service;
import com.xiaomi.shop.appwidget.data.WidgetServiceData;
import com.xiaomi.shop.appwidget.util.WidgetUtils;
import com.xiaomi.shop2.util.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home-screen widgets fill themselves from the server on an update broadcast: the coins widget per user, the service
 * widget; the home screen shows their texts once the app, going to the background, told them of the consent.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest {

    @After
    public void releasePicasso() throws Exception {
        // the app's one coins and service models: the next test starts from no data, as a new widget
        WidgetModel_4_2.clearData(RuntimeEnvironment.getApplication());
        WidgetModel_4_2_service.clearData(RuntimeEnvironment.getApplication());
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /**
     * Sends a single widget id, 1, then polls done for at most 200 rounds of 25 ms, about 5 s. On
     * timeout it returns without failing and leaves the caller's assertions to catch it.
     */
    private static void update(android.appwidget.AppWidgetProvider provider, BooleanSupplier done) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void coinsFollowTheSignedInUserAndTheServiceWidgetShowsTheProductOfTheDay() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        WidgetModel_4_2 coins = WidgetModel_4_2.getInstance(context);

        // signed out: no login cookie saved for the widgets
        WidgetUtils.getSharedPreferences().edit().putString(WidgetUtils.REQUEST_PARAMS, "").commit();
        // Waits for a non-empty subtitle rather than for any data, because the signed-out answer
        // is checked by its subtitle.
        update(new MiShopAppWidgetProvider4_2(), () -> coins.getWidgetData() != null && !coins.getWidgetData().getSubTitle().isEmpty());
        assertEquals("登录领米金", coins.getWidgetData().getSubTitle());
        assertEquals(0, (int) coins.getWidgetData().getCoins());

        // signed in as the test user (the login cookie updateWidgetParams saves)
        WidgetUtils.getSharedPreferences().edit().putString(WidgetUtils.REQUEST_PARAMS, "userId=10001;").commit();
        // Waiting for coins above zero tells the signed-in answer apart from the signed-out data
        // still held in the same model.
        update(new MiShopAppWidgetProvider4_2(), () -> coins.getWidgetData().getCoins() > 0);
        WidgetData data = coins.getWidgetData();
        assertEquals(1280, (int) data.getCoins());
        assertEquals(3, data.getCoinRightsList().size());
        assertEquals("签到领米金", data.getBottomEntrance().get(0).getText());

        WidgetModel_4_2_service service = WidgetModel_4_2_service.getInstance(context);
        update(new MiShopAppServiceWidgetProvider4_2(), () -> service.getWidgetData() != null && !service.getWidgetData().getTitle().isEmpty());
        assertEquals(4, service.getWidgetData().getBottomNavigationList().size());
        assertEquals(true, service.getWidgetData().getProductImgUrl().endsWith(".png"));
    }

    /**
     * Collects texts depth first in child order and skips any view that is not VISIBLE together
     * with its whole subtree, so GONE and INVISIBLE both count as hidden; empty TextViews are left
     * out.
     */
    private static List<String> shownTexts(View v, List<String> into) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownTexts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * The texts the home screen shows of the 4x2 service widget, from no data, once it has the server's answer and then
     * its pictures (each sends the views again) for 200 ms no more.
     */
    private static List<String> serviceWidgetTexts(Context context) throws InterruptedException {
        String name = MiShopAppServiceWidgetProvider4_2.class.getName();
        WidgetModel_4_2_service.clearData(context);
        update(new MiShopAppServiceWidgetProvider4_2(), () -> WidgetModel_4_2_service.getInstance(context).getWidgetData() != null);
        // Stops once the update count has stayed the same for 8 polls in a row, about 200 ms. Any
        // change resets quiet to 0, so counts 1,2,2,... only start counting from the second 2.
        // last starts at -1, so the first reading never counts as quiet.
        for (int quiet = 0, last = -1, now = 0; quiet < 8; quiet = now == last ? quiet + 1 : 0, last = now) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            now = HomeScreen.updates.getOrDefault(name, 0);
        }
        FrameLayout cell = new FrameLayout(context);
        // apply inflates the latest RemoteViews into a fresh parent, so the text walk reads what
        // the home screen would show.
        cell.addView(HomeScreen.shown.get(name).apply(context, cell));
        return shownTexts(cell, new ArrayList<>());
    }

    @Test
    @Config(shadows = HomeScreen.class)
    public void signedInWithAnOrderTheServiceWidgetShowsTheOrderAndFourButtonsSignedOutItsCover() throws Exception {
        LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // Adds a product to the cart and submits an order for the test user directly on the
        // server, so the service widget has an unpaid order to show.
        AppStart.call("http://api.m.shop.example/v1/shopping/addCart?product_id=1002", "userId=10001;");
        JSONObject order = new JSONObject(AppStart.call("http://api.m.shop.example/v1/order/submit", "userId=10001;")).getJSONObject("data");
        // the consent and the sign-in as the app hands them to the widgets (in this test's application's preferences)
        WidgetUtils.notifySharedPreferences();
        WidgetUtils.getSharedPreferences().edit().putBoolean(WidgetUtils.AGREEMENT_PRIVACY, true)
                .putString(WidgetUtils.REQUEST_PARAMS, "userId=10001;").commit();
        // Expected order: the status, the first product's name, the order line built from the
        // order id and the fee with two spaces between them, then the four buttons.
        assertEquals(List.of("等待付款", order.getJSONArray("product").getJSONObject(0).getString("product_name"),
                "订单 " + order.getString("order_id") + "  " + order.getString("fee") + " 元", "查订单", "找客服", "购物车", "优惠券"),
                serviceWidgetTexts(context));

        // Clearing the cookie signs the widget out; serviceWidgetTexts clears the model again, so
        // the texts come from a fresh answer.
        WidgetUtils.getSharedPreferences().edit().putString(WidgetUtils.REQUEST_PARAMS, "").commit();
        List<String> cover = serviceWidgetTexts(context);
        WidgetServiceData product = WidgetModel_4_2_service.getInstance(context).getWidgetData();
        // Signed out, only the product of the day's title and subtitle show.
        assertEquals(List.of(product.getTitle(), product.getSubTitle()), cover);
    }

    @Test
    @Config(shadows = HomeScreen.class)
    public void afterTheConsentTheHomeScreenShowsTheWidgetsTexts() throws Exception {
        LocalServer.start();
        AppStart.processLifecycle();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.setBooleanPref(context, "pref_privacy_agree_first_open", true);
        // the splash's start config records the agreement the user consented to; leaving the app
        // then hands the consent to the widgets
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the splash has stored a positive agreement version before leaving it, since
        // the stop below is what hands the consent on.
        AppStart.await(() -> PreferenceUtil.getIntPref(context, "pref_key_privacy_agreement_version", -1) > 0);
        splash.pause().stop();
        // Runs at most 100 rounds of 100 ms of looper time each, calling notifySharedPreferences
        // every round before the flag is checked again.
        for (int i = 0; i < 100 && !WidgetUtils.isAgreementPrivacy(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            WidgetUtils.notifySharedPreferences();
        }
        assertTrue(WidgetUtils.isAgreementPrivacy());

        List<String> shown = serviceWidgetTexts(context);
        WidgetServiceData product = WidgetModel_4_2_service.getInstance(context).getWidgetData();
        // Compares the list's string form, so exactly these two texts must show, in this order.
        assertEquals("[" + product.getTitle() + ", " + product.getSubTitle() + "]", shown.toString());

        // the coins widgets' header names what the signed-in user's coins count, before them
        WidgetUtils.getSharedPreferences().edit().putString(WidgetUtils.REQUEST_PARAMS, "userId=10001;").commit();
        // Both coins providers get the same cookie; each poll clears the text list and rebuilds it
        // from the latest views that provider sent.
        for (android.appwidget.AppWidgetProvider coins : new android.appwidget.AppWidgetProvider[] {
                new MiShopAppWidgetProvider4_2(), new MiShopAppWidgetProvider()}) {
            List<String> texts = new ArrayList<>();
            update(coins, () -> {
                texts.clear();
                if (HomeScreen.shown.containsKey(coins.getClass().getName())) {
                    FrameLayout home = new FrameLayout(context);
                    home.addView(HomeScreen.shown.get(coins.getClass().getName()).apply(context, home));
                    shownTexts(home, texts);
                }
                return texts.contains(": 1280");
            });
            int at = texts.indexOf(": 1280");
            // The ": 1280" text must come directly after the 米金 label, so its index must be above
            // zero; the collected texts are printed on failure.
            assertTrue(texts.toString(), at > 0 && "米金".equals(texts.get(at - 1)));
        }
    }
}
