/*
 * Opens store links through UrlDispatchManger with a YPUrlSDKDispatcher set as its custom
 * dispatcher. setUp first initialises the host API and the Router with a YPUriHandler, and only
 * then installs the dispatcher and builds the activity. The tests check which URLs start an
 * activity for a result and which are left to the caller, who gets false back.
 */
package com.xiaomi.youpin.app_sdk.url_dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.sankuai.waimai.router.Router;
import com.xiaomi.shop.yrnsdk.XmpluginHostApiImp;
import com.xiaomi.shop.yrnsdk.YPUrlSDKDispatcher;
import com.xiaomi.youpin.component.router.YPUriHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

/** Store links opened through the URL dispatcher with the host's dispatcher, as the app's start sets it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlDispatchMangerTest {

    private Activity activity;
    private YPUrlSDKDispatcher dispatcher;

    @Before
    public void setUp() {
        XmpluginHostApiImp.initial(RuntimeEnvironment.getApplication(), false);
        Router.init(new YPUriHandler(RuntimeEnvironment.getApplication()));
        dispatcher = new YPUrlSDKDispatcher();
        UrlDispatchManger.instance().setCustomDispatcher(dispatcher);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void routerPageOpensNatively() {
        String url = "https://m.store.example/yp-imagebrowser?index=1";
        // openUrl returns true when it handles the URL itself; the request code 7 is passed
        // through to the started activity.
        assertTrue(UrlDispatchManger.instance().openUrl(activity, url, 7));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The path yp-imagebrowser is routed to the gallery activity, which gets the full URL in
        // the "paramsUrl" extra.
        assertEquals("com.xiaomi.yp_pic_pick.gallery.GalleryActivity", started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertEquals(url, started.intent.getStringExtra("paramsUrl"));
    }

    @Test
    public void blackLinkAndOtherPagesAreLeftToTheCaller() {
        // The third list carries "yp-imagebrowser"; after this update the same URL that opened
        // natively above is refused.
        dispatcher.updateWhiteLinks(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(Collections.singletonList("yp-imagebrowser")));
        assertFalse(UrlDispatchManger.instance().openUrl(activity, "https://m.store.example/yp-imagebrowser?index=1", 7));
        assertFalse(UrlDispatchManger.instance().openUrl(activity, "https://m.store.example/detail?gid=1", 7));
        // A detail page and an empty string also return false.
        assertFalse(UrlDispatchManger.instance().openUrl(activity, "", 7));
        // No activity was started by any of the three refused calls.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void profilePageIsNative() {
        // The profile path is reported as native without opening anything.
        assertTrue(dispatcher.checkIsNative("https://m.store.example/profile"));
    }
}
