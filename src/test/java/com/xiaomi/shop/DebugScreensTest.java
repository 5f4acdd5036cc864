/*
 * Builds the debug and demo screens under Robolectric and checks that each has buttons with
 * non-empty text, found by a depth-first walk of the view tree. It also fills in module and branch
 * on the dev-mode screen, taps add and expects the restart toast. Finally, it opens the pay test
 * fragment inside a plugin host activity through a ShopPlugin URI and checks that its pay button
 * shows.
 */
package com.xiaomi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.xiaomi.shop2.plugin.PluginProductDetailActivity1;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The developers' screens (the store SDK's downloader and refresh demos, RN dev mode, the pay test page): every button says what it does. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * Picasso's process-wide instance is released after each test, since the next test's
     * application installs its own.
     */
    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    /**
     * Adds every Button at or below view to into, in depth-first order, and returns the same list.
     */
    private static List<Button> buttons(View view, List<Button> into) {
        if (view instanceof Button) {
            into.add((Button) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            buttons(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * atLeast stops an empty screen from passing: with no buttons, the text loop would check
     * nothing.
     */
    private static void assertWorded(View screen, int atLeast) {
        List<Button> shown = buttons(screen, new ArrayList<>());
        assertTrue(shown.size() >= atLeast);
        for (Button button : shown) {
            assertTrue(button.getText().length() > 0);
        }
    }

    @Test
    public void demoAndDevModeScreensWordTheirButtons() {
        for (Class<? extends Activity> demo : List.of(com.dorleno.ypddownloaderdemo.YPDDownloaderTestActivity.class,
                com.dorleno.ypdrefreshdemo.YPDRefreshTestActivity.class)) {
            assertWorded(Robolectric.buildActivity(demo).setup().get().findViewById(android.R.id.content), 4);
        }
        Activity devMode = Robolectric.buildActivity(com.xiaomi.shop.yrnsdk.debug.RNDevModeActivity.class).setup().get();
        assertWorded(devMode.findViewById(android.R.id.content), 1);
    }

    @Test
    public void devModeAddBeforeYrnIsUpAsksForARestart() {
        Activity devMode = Robolectric.buildActivity(com.xiaomi.shop.yrnsdk.debug.RNDevModeActivity.class).setup().get();
        ((EditText) devMode.findViewById(com.xiaomi.shop.yrnsdk.R.id.etModule)).setText("main");
        ((EditText) devMode.findViewById(com.xiaomi.shop.yrnsdk.R.id.etBranch)).setText("dev");
        // Runs the work posted by setup and the edits, then clears earlier toasts so that the
        // latest toast can only come from the click.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        devMode.findViewById(com.xiaomi.shop.yrnsdk.R.id.btAdd).performClick();
        // The click's toast may be posted rather than shown at once, so the looper is idled again
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yrn未初始化，请重启app。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payTestPageWordsItsPayButton() {
        // The URI names the fragment class for the plugin host to show, and its pluginId query
        // matches the id of the PluginInfo extra.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PluginProductDetailActivity1.class.getName())
                .setData(Uri.parse("ShopPlugin://" + com.xiaomi.shop.pay.ui.TestFragment.class.getName() + "?pluginId=101"));
        PluginInfo info = new PluginInfo();
        info.id = "101";
        info.path = "";
        intent.putExtra("pluginInfo", info);
        Activity host = Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup().get();
        // Runs the posted fragment work before the pay button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.findViewById(com.xiaomi.shop.pay.ui.R.id.btn_pay).isShown());
        // The pay button itself is the root passed in, so it is the one Button checked.
        assertWorded(host.findViewById(com.xiaomi.shop.pay.ui.R.id.btn_pay), 1);
    }
}
