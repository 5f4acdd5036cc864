/*
 * Checks that PicassoHurlStack's private mConnections list is empty after one request that
 * succeeds and one that fails with IOException. The list is read through reflection. The
 * MockWebServer is shut down inside the test to make the second request fail, and the @After
 * shutdown runs either way.
 */
package com.xiaomi.shop2.io.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.toolbox.InputStreamRequest;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The picture downloader's stack keeps only the connections of requests still running. */
public class PicassoHurlStackTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void finishedRequestsLeaveNoConnectionBehind() throws Exception {
        // One queued response serves the first request only.
        server.enqueue(new MockResponse().setBody("picture"));
        PicassoHurlStack stack = new PicassoHurlStack();
        String url = server.url("/a.png").toString();

        assertEquals(200, stack.performRequest(InputStreamRequest.builder().setUrl(url).build(), null).statusCode);
        // With the server stopped, the second request fails to connect and exercises the failure
        // path.
        server.shutdown();
        try {
            stack.performRequest(InputStreamRequest.builder().setUrl(url).build(), null);
            fail("a stopped server should fail the request");
        } catch (IOException expected) {
        }

        // The field is looked up by name, so renaming it breaks this test.
        Field connections = PicassoHurlStack.class.getDeclaredField("mConnections");
        connections.setAccessible(true);
        assertTrue(((List<?>) connections.get(stack)).isEmpty());
    }
}
