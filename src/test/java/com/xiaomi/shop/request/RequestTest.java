package com.xiaomi.shop.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.xiaomi.shop.model.Tags;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** When a legacy request may be sent, and which replies count as OK. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /** Each test's application installs its own Picasso; a process would do it once. */
    @org.junit.After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void aRequestWithoutUrlIsNotSent() {
        assertEquals(Request.STATUS_URL_EMPTY, new Request("").getStatus());
    }

    @Test
    public void aRequestIsNotSentWhileOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Request.STATUS_NETWORK_UNAVAILABLE, new Request(HostManager.getUserCoupon()).getStatus());
    }

    @Test
    public void anUnreachableServerGivesNoReply() {
        Request request = new Request("http://127.0.0.1:9/none");
        assertEquals(Request.STATUS_OK, request.getStatus());
        assertNull(request.requestJSON());
        assertEquals(Request.STATUS_SERVICE_UNAVAILABLE, request.getStatus());
    }

    @Test
    public void onlyResultOkIsOk() throws Exception {
        assertTrue(Tags.isJSONResultOK(new JSONObject("{\"result\":\"ok\",\"data\":{}}")));
        assertFalse(Tags.isJSONResultOK(new JSONObject("{\"result\":\"error\",\"description\":\"x\"}")));
        assertFalse(Tags.isJSONResultOK(new JSONObject("{\"code\":0}")));
        assertFalse(Tags.isJSONResultOK(null));
    }
}
