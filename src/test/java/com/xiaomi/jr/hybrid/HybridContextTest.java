/*
 * Robolectric tests drive HybridContext's feature dispatch directly. page builds a context with an
 * id and a fixed url on the activity made in setUp, and call parses the JSON text that invoke
 * returns. lookup gives a status code without running the action, and invoke reports the same
 * codes in its answer. The tests cover Storage's per-authority file access and name checks, the
 * error codes, an asynchronous action answered through callback, and removal from
 * HybridContextManager on cleanup.
 */
package com.xiaomi.jr.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// MainApplication does not compile on main yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridContextTest {
    /**
     * A fresh resumed activity hosts every context in a test.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A page at the url calling features through the dispatcher, as the H5 bridge does. */
    private HybridContext page(int id, String url) {
        // Building a context registers it under its id, as cleanupForgetsTheContext shows, so each
        // test uses its own id.
        return new HybridContext(id, mActivity, null, null) {
            @Override
            public String getUrl() {
                return url;
            }
        };
    }

    private static JSONObject call(HybridContext page, String feature, String action, String param) throws Exception {
        return new JSONObject(page.invoke(feature, action, page.getUrl(), param, null));
    }

    @Test
    public void storageFileIsReadOnlyByTheAuthoritiesItNames() throws Exception {
        HybridContext owner = page(1, "https://m.finance.example/loan/index.html");
        // lookup returns 0 for an action that exists and is allowed at this url.
        assertEquals(0, owner.lookup("Storage", "saveFile", owner.getUrl()));
        // The saved file names the page's own host as its only allowed authority.
        JSONObject saved = call(owner, "Storage", "saveFile",
                "{\"name\":\"draft.txt\",\"format\":0,\"data\":\"hello\",\"authorities\":[\"m.finance.example\"]}");
        assertEquals(Response.CODE_SUCCESS, saved.getInt("code"));

        JSONObject loaded = call(owner, "Storage", "loadFile", "draft.txt");
        assertEquals(Response.CODE_SUCCESS, loaded.getInt("code"));
        // content is an object whose data field holds the stored text.
        assertEquals("hello", loaded.getJSONObject("content").getString("data"));

        // A page on another host asking for the same name gets the generic error code and access
        // denied.
        JSONObject denied = call(page(2, "https://other.example/"), "Storage", "loadFile", "draft.txt");
        assertEquals(Response.CODE_GENERIC_ERROR, denied.getInt("code"));
        assertEquals("access denied", denied.getString("error"));
    }

    @Test
    public void storageRefusesNamesOutsideItsDirectory() throws Exception {
        // Even with the wildcard authority, a name containing .. is refused, and the refusal is
        // reported as a write failure.
        JSONObject result = call(page(3, "https://m.finance.example/"), "Storage", "saveFile",
                "{\"name\":\"../escape.txt\",\"format\":0,\"data\":\"x\",\"authorities\":[\"*\"]}");
        assertEquals("write file failure", result.getString("error"));
    }

    @Test
    public void unknownFeatureActionAndBadParamAreReported() throws Exception {
        HybridContext page = page(4, "https://m.finance.example/");
        // With a null url, an unknown feature and an unknown action on a known feature give
        // different codes.
        assertEquals(Response.CODE_FEATURE_ERROR, page.lookup("NoSuch", "x", null));
        assertEquals(Response.CODE_ACTION_ERROR, page.lookup("Storage", "noSuchAction", null));
        assertEquals(Response.CODE_FEATURE_ERROR, call(page, "NoSuch", "x", null).getInt("code"));
        assertEquals(Response.CODE_ACTION_ERROR, call(page, "Storage", "noSuchAction", null).getInt("code"));
        // A param that is not valid JSON gives the parameter error.
        assertEquals(Response.CODE_PARAMETER_ERROR, call(page, "Storage", "saveFile", "{not json").getInt("code"));
    }

    @Test
    public void asyncActionAcknowledgesAndAnswersThroughTheCallback() throws Exception {
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        Response[] got = new Response[1];
        Object[] gotCallback = new Object[1];
        // callback is overridden to capture the response and the callback handle, then releases
        // the latch from whichever thread answers.
        HybridContext page = new HybridContext(6, mActivity, null, null) {
            @Override
            public void callback(Response response, Object callback) {
                got[0] = response;
                gotCallback[0] = callback;
                answered.countDown();
            }
        };
        // The immediate answer is only a success acknowledgement. The device data arrives later
        // through callback, with the callback name passed here.
        JSONObject ack = new JSONObject(page.invoke("Information", "getDevice", null, "{\"days\":7}", "onDevice"));
        assertEquals(Response.CODE_SUCCESS, ack.getInt("code"));
        // Waits up to ten seconds, and a timeout fails the test.
        assertTrue(answered.await(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("onDevice", gotCallback[0]);
        // content is an array whose first entry is named platform.
        JSONObject device = new JSONObject(got[0].toString()).getJSONArray("content").getJSONObject(0);
        assertEquals("platform", device.getString("name"));
    }

    @Test
    public void cleanupForgetsTheContext() {
        // A null url is enough here, since only registration and its removal are checked.
        HybridContext page = page(5, null);
        assertTrue(HybridContextManager.getContext(5) == page);
        page.cleanup();
        assertEquals(null, HybridContextManager.getContext(5));
    }
}
