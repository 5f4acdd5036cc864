/*
 * Tests the start with the manifest's application, MainApplication: the bootstrap singletons it
 * sets up, the consent event that registers push and turns stats on, and the launcher's EULA
 * dialog. The EULA tests check that agreeing with the box ticked saves the choice and opens
 * MainActivity, and that with the box cleared the dialog comes back on the next launch. They also
 * cover the skip when the choice is saved and pressing back during the splash. launch() builds
 * MainTabActivity from a launcher intent, and tap() clicks a dialog view and then runs the main
 * looper.
 */
package com.xiaomi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.activity.MainActivity;
import com.xiaomi.shop.activity.MainTabActivity;
import com.xiaomi.shop.yrnsdk.AppStartManagerJava;
import com.xiaomi.shop.yrnsdk.StoreApiProviderImp;
import com.xiaomi.shop.yrnsdk.YPUrlSDKDispatcher;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.mishop.pushapi.impl.Interact;
import com.xiaomi.mishop.pushapi.impl.Params;
import com.xiaomi.youpin.app_sdk.url_dispatch.UrlDispatchManger;
import com.xiaomi.youpin.youpin_common.StoreApiManager;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.PreferenceUtil;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The start: application from the manifest, the launcher's splash and EULA, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /** Each test's application installs its own Picasso; a process would do it once. */
    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }


    /**
     * The launcher's action and category, with the class set explicitly so that nothing has to be
     * resolved; setup() runs create, start and resume.
     */
    private static ActivityController<MainTabActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainTabActivity.class.getName());
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup();
    }

    /**
     * performClick calls the click listener directly, with no touch; idling then runs whatever the
     * click posted.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After consent (this channel needs none) the start runs the RN, store SDK and router bootstrap. */
    @Test
    public void startRunsTheBootstrap() {
        // By the time a test runs, the application's start has already been made, so these only
        // read the singletons it left.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(AppStartManagerJava.getInstance().isAllStartIntialed());
        assertTrue(StoreApiManager.getInstance().getStoreApiProvider() instanceof StoreApiProviderImp);
        assertTrue(UrlDispatchManger.instance().getDispatcher() instanceof YPUrlSDKDispatcher);
        assertTrue(MiotStoreApi.isUseYRNV3());
        assertTrue(com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized());
        // the host's wallet channels and accounts are handed in
        assertTrue(com.dorleno.ypdpay.YPDPayManager.getInstance().getSupportPayList().contains("micash"));
        assertTrue(com.xiaomi.jr.account.XiaomiAccountManager.getAccountProvider() instanceof com.xiaomi.shop.jr.JrAccountProvider);
        assertNotNull(com.xiaomi.shop2.widget.miuiwidget.WidgetManger.getInstance().getSupport());
    }

    /** The consent the CTA screen posts (CtaEntity) sets up push and stats: the own push channel registers, the stats service is turned on. */
    @Test
    public void consentRegistersPushAndStats() throws Exception {
        // a process does this once: an earlier test's application has done it already
        ShopApp.hasInitCta = false;
        // Clears the push client's instance and the stats binder through reflection, so the
        // consent below builds them again rather than reusing an earlier test's.
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[] {
                com.xiaomi.mishop.pushapi.PushClient.class.getDeclaredField("instance"),
                com.xiaomi.shop2.service.StatService2.class.getDeclaredField("mStatisticsBinder")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        MainApplication main = (MainApplication) RuntimeEnvironment.getApplication();
        ShadowApplication app = shadowOf(main);
        // Drains the services the start has already requested, so the loop below counts only those
        // the consent event starts.
        while (app.getNextStartedService() != null) {
        }
        // A CtaEntity with code 0 and no data serves as the consent event the application listens
        // for.
        main.onEvent(new com.xiaomi.shop.entity.CtaEntity(0, null));
        boolean register = false;
        boolean stats = false;
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if ("com.xiaomi.mishop.pushapi.action.REQUEST".equals(i.getAction())) {
                // A push request counts only when its session payload parses to the register
                // command.
                register |= Params.CMD_REGISTER.equals(Interact.parseCommand(i.getByteArrayExtra("sessionPayload")).getString("cmd"));
            }
            // Any started service with setEnable true counts as stats being turned on.
            stats |= i.getBooleanExtra("setEnable", false);
        }
        assertTrue(register);
        assertTrue(stats);
    }

    @Test
    public void startShowsEulaAndAgreeOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // The channel needs no consent screen, so the start has set the flag already.
        assertTrue(ShopApp.hasInitCta);

        MainTabActivity launcher = launch().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        assertNotNull(eula);
        assertTrue(eula.isShowing());
        // The "don't ask again" box starts ticked.
        assertTrue(eula.findViewById(R.id.checkView).isSelected());

        // Agreeing with the box ticked saves the choice, starts MainActivity and finishes the
        // launcher, as the next asserts check.
        tap(eula, R.id.base_alert_positive);
        assertTrue(PreferenceUtil.getBooleanPref(app, "pref_nomore_eula", false));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /** The EULA spans the screen's width, so its whole message and the box a user unticks show. */
    @Test
    public void agreeWithBoxClearedAsksAgainNextLaunch() {
        MainTabActivity first = launch().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so that its decor view has a width to compare.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's width equals the display's width in pixels.
        assertEquals(first.getResources().getDisplayMetrics().widthPixels, eula.getWindow().getDecorView().getWidth());
        View box = eula.findViewById(R.id.checkView);
        // The message is the first child of the layout that holds the box.
        TextView message = (TextView) ((ViewGroup) box.getParent()).getChildAt(0);
        assertTrue(box.isShown() && box.getHeight() > 0 && box.getGlobalVisibleRect(new Rect()));
        // A text layout no taller than its view means no line of the message is cut off.
        assertTrue(message.getLayout().getHeight() <= message.getHeight());
        // Tapping the box clears it.
        tap(eula, R.id.checkView);
        assertFalse(eula.findViewById(R.id.checkView).isSelected());
        tap(eula, R.id.base_alert_positive);
        // With the box cleared the choice is not saved, though agreeing still starts the next
        // screen.
        assertFalse(PreferenceUtil.getBooleanPref(first, "pref_nomore_eula", false));
        assertNotNull(shadowOf(first).getNextStartedActivity());

        // Forgets the first dialog, so getLatestDialog can only return one that the second launch
        // shows.
        ShadowDialog.reset();
        MainTabActivity second = launch().get();
        assertNotNull(ShadowDialog.getLatestDialog());
        // The second launch waits on its dialog and starts nothing.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void agreedBeforeGoesOnWithoutDialog() {
        // A saved choice makes the launcher skip the dialog.
        PreferenceUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "pref_nomore_eula", true);
        MainTabActivity launcher = launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Moves the main looper's clock 800 ms ahead, so work the splash delays runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNoHomeScreen() {
        PreferenceUtil.setBooleanPref(RuntimeEnvironment.getApplication(), "pref_nomore_eula", true);
        ActivityController<MainTabActivity> launcher = launch();
        // Back is pressed, then the activity is paused, stopped and destroyed before the same 800
        // ms pass, and no home screen may start.
        launcher.get().onBackPressed();
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }
}
