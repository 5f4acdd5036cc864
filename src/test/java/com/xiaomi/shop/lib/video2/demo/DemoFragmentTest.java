package com.xiaomi.shop.lib.video2.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.xiaomi.shop.lib.video2.R;
import com.xiaomi.shop.lib.video2.base.MiVideoPlayerView;
import com.xiaomi.shop2.plugin.PluginProductDetailActivity1;
import com.xiaomi.shop2.plugin.lib.PluginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The video demo menu, shown as a plugin page (in a plugin activity, as PluginHostTest hosts one), opens the tapped demo in its place: the common one plays in a player view. */
@RunWith(RobolectricTestRunner.class)
public class DemoFragmentTest {

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void menuOpensTheCommonDemoWithAPlayer() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), PluginProductDetailActivity1.class.getName())
                .setData(Uri.parse("ShopPlugin://" + DemoFragment.class.getName() + "?pluginId=101"));
        PluginInfo info = new PluginInfo();
        info.id = "101";
        info.path = "";
        intent.putExtra("pluginInfo", info);
        PluginProductDetailActivity1 host = Robolectric.buildActivity(PluginProductDetailActivity1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment menu = host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        assertTrue(menu instanceof DemoFragment);

        menu.getView().findViewById(R.id.btn_commen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment demo = host.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        assertTrue(demo instanceof DemoVideoFragment);
        assertTrue(hasPlayer(demo.getView()));
    }

    private static boolean hasPlayer(View view) {
        if (view instanceof MiVideoPlayerView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasPlayer(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
