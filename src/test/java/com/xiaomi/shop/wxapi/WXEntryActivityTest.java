/*
 * Starts WXEntryActivity by its class name after checking that the manifest resolves it, with a
 * listener registered on the default EventBus. Each test hands the activity one SDK response
 * directly. A WeChat share response must come back as the activity's result, with type 1 and the
 * error code, be posted once as a ShareCallBackEvent, and finish the activity. A Weibo response
 * must be reported with type 2.
 */
package com.xiaomi.shop.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.shop2.event.ShareCallBackEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** WeChat and Weibo start <package>.wxapi.WXEntryActivity with a share's outcome. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * EventBus subscriber whose public onEvent method collects each posted ShareCallBackEvent into
     * the list the tests read.
     */
    public static class Listener {
        public final List<ShareCallBackEvent> events = new ArrayList<ShareCallBackEvent>();

        public void onEvent(ShareCallBackEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own listener and list.
     */
    private final Listener mListener = new Listener();

    @After
    public void tearDown() throws Exception {
        // Runs even after a failed assert, so the default bus stops posting to this test's
        // listener in later tests.
        EventBus.getDefault().unregister(mListener);
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    private WXEntryActivity start() {
        // Names the class as a string, at the package path the sharing apps use, so the check
        // below proves the manifest declares it at exactly that name.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.xiaomi.shop.wxapi.WXEntryActivity");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        // Registered before the activity is built, so an event posted while it starts is also
        // caught.
        EventBus.getDefault().register(mListener);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatOutcomeIsReturnedAndPosted() {
        WXEntryActivity activity = start();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // -2 goes in as the error code and must come back unchanged in both the result extras and
        // the event.
        resp.errCode = -2;
        activity.onResp(resp);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A missing extra reads as the default 0, which can be neither type 1 nor code -2, so an
        // absent extra fails these asserts.
        assertEquals(1, shadow.getResultIntent().getIntExtra("share_response_type", 0));
        assertEquals(-2, shadow.getResultIntent().getIntExtra("share_response_code", 0));
        assertEquals(1, mListener.events.size());
        assertEquals(-2, mListener.events.get(0).code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboOutcomeIsTypeTwo() {
        WXEntryActivity activity = start();
        BaseResponse resp = new BaseResponse();
        resp.errCode = 1;
        // The Weibo path must give type 2 in both the result extras and the first posted event.
        activity.onResponse(resp);
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("share_response_type", 0));
        assertEquals(2, mListener.events.get(0).type);
    }
}
