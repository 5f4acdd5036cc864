package com.xiaomi.shop.plugin.mobileStats;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$Event;
import com.xiaomi.mobilestats.data.ProtoMsg$StatsMsg$Page;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.v2.ui.PhoneTicketLoginFragment;
import com.xiaomi.shop.AppStart;
import com.xiaomi.shop.LocalServer;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.plugin.PluginRootActivity;
import com.xiaomi.shop2.service.StatService2;
import com.xiaomi.spmstatsdk.utils.AESUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Plugin 163's statistics service: a tab's tap (an event) and the time on the sign-in page (a page) reach the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {
    private ServiceController<com.xiaomi.shop2.service.StatisticsService> mService;

    @After
    public void releasePicasso() throws Exception {
        AppStart.releasePicasso();
    }

    /** Whether the server keeps a record of the type (5 page, 7 event) with the id. */
    private static boolean kept(int type, String id) {
        try (InputStream in = new URL("http://a.hl.shop.example/m").openStream()) {
            JSONArray uploads = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            for (int i = 0; i < uploads.length(); i++) {
                JSONObject u = uploads.getJSONObject(i);
                byte[] record = u.getInt("type") == type ? AESUtil.unEncrpt(u.getString("payload")) : null;
                if (record != null && id.equals(type == 5 ? ProtoMsg$StatsMsg$Page.parseFrom(record).getPageId()
                        : ProtoMsg$StatsMsg$Event.parseFrom(record).getEventId())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view a visible text is on, as a finger would (the clickable view under it); false while none shows it. */
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabTapAndSignInPageReachTheServer() throws Exception {
        LocalServer.start();
        // a new process: the stats service is not bound yet
        Field binder = StatService2.class.getDeclaredField("mStatisticsBinder");
        binder.setAccessible(true);
        binder.set(null, null);
        // the home plugin (100) by id, as the host opens it behind its start's checks
        AppStart.await(() -> PluginInfoManager.getInstance().pluginHasInited());
        Intent intent = new Intent("com.xiaomi.shop2.pluginRoot").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("pluginId", "100");
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .getComponentInfo().getComponentName());
        View home = Robolectric.buildActivity(PluginRootActivity.class, intent).setup().get().getWindow().getDecorView();
        // the tab bar is built 50 ms on (the host's clock)
        for (int i = 0; i < 20 && !tap(home, "分类"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Robolectric.buildActivity(LoginActivity.class).setup().pause();
        AppStart.await(() -> (mService = AppStart.runServices(com.xiaomi.shop2.service.StatisticsService.class, mService)) != null
                && kept(7, "20000000110001003") && kept(5, PhoneTicketLoginFragment.class.getName()));
    }
}
