package com.xiaomi.youpin.component.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The store router as AppStartManagerJava.initYPRouter starts it, reached through YPRouterManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPRouterTest {

    @Test
    public void imageBrowserPathOpensGalleryWithTheUrl() {
        Router.init(new YPUriHandler(RuntimeEnvironment.getApplication()));
        Router.lazyInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YPRouterManager.routerUrlWithCode(activity, "yp-imagebrowser", "https://m.store.example/yp-imagebrowser?index=1", 7);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        Intent started = forResult.intent;
        assertEquals("com.xiaomi.yp_pic_pick.gallery.GalleryActivity", started.getComponent().getClassName());
        assertEquals("https://m.store.example/yp-imagebrowser?index=1", started.getStringExtra("paramsUrl"));
    }

    @Test
    public void unknownPathReportsNotFoundAndStartsNothing() {
        Router.init(new YPUriHandler(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] code = {0};
        Router.startUri(new DefaultUriRequest(activity, "no-such-page").onComplete(new OnCompleteListener() {
            public void onSuccess(UriRequest request) { code[0] = 200; }
            public void onError(UriRequest request, int resultCode) { code[0] = resultCode; }
        }));
        assertEquals(404, code[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
