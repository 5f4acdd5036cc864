package com.xiaomi.shop.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop.appwidget.data.WidgetData;
import com.xiaomi.shop.appwidget.data.WidgetModel_4_2;
import com.xiaomi.shop.appwidget.data.WidgetModel_4_2_service;
import com.xiaomi.shop.appwidget.util.WidgetUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widgets fill themselves from the server on an update broadcast: the coins widget per user, the service widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdateTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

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
        update(new MiShopAppWidgetProvider4_2(), () -> coins.getWidgetData() != null && !coins.getWidgetData().getSubTitle().isEmpty());
        assertEquals("登录领米金", coins.getWidgetData().getSubTitle());
        assertEquals(0, (int) coins.getWidgetData().getCoins());

        // signed in as the test user (the login cookie updateWidgetParams saves)
        WidgetUtils.getSharedPreferences().edit().putString(WidgetUtils.REQUEST_PARAMS, "userId=10001;").commit();
        update(new MiShopAppWidgetProvider4_2(), () -> coins.getWidgetData().getCoins() > 0);
        WidgetData data = coins.getWidgetData();
        assertEquals(1280, (int) data.getCoins());
        assertEquals(3, data.getCoinRightsList().size());
        assertEquals("签到领米金", data.getBottomEntrance().get(0).getText());

        WidgetModel_4_2_service service = WidgetModel_4_2_service.getInstance(context);
        update(new MiShopAppServiceWidgetProvider4_2(), () -> service.getWidgetData() != null && !service.getWidgetData().getTitle().isEmpty());
        assertEquals(2, service.getWidgetData().getBottomNavigationList().size());
        assertEquals(true, service.getWidgetData().getProductImgUrl().endsWith(".png"));
    }
}
