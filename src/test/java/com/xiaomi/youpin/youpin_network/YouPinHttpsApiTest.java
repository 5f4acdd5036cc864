package com.xiaomi.youpin.youpin_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** RN requests through the store API (MiRNAppStoreApiManager's network proxy): a 401 is held, the
 * service token refreshed, and the request re-sent through the proxy's resend callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouPinHttpsApiTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        NetworkConfigManager.getInstance().setNetworkConfig(new NetworkConfig.Builder(RuntimeEnvironment.getApplication())
                .setNetWorkDependency(YouPinServiceTest.HOST).build());
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private int send(final AtomicInteger resent) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger code = new AtomicInteger();
        Request request = new Request.Builder().url(server.url("/mtop/rn")).build();
        YouPinHttpsApi.getInstance().sendRNRequest(new OkHttpClient(), request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                code.set(response.code());
                done.countDown();
            }
        }, new ISendRnRequest() {
            @Override
            public void sendRnRequest() {
                resent.incrementAndGet();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return code.get();
    }

    @Test
    public void unauthorizedRnRequestIsResentAfterTheTokenRefresh() throws Exception {
        YouPinServiceTest.HOST.refreshOk = true;
        server.enqueue(new MockResponse().setResponseCode(401));
        AtomicInteger resent = new AtomicInteger();
        assertEquals(0, send(resent));
        assertEquals(1, resent.get());

        server.enqueue(new MockResponse().setBody("{}"));
        assertEquals(200, send(resent));
        assertEquals(1, resent.get());
    }

    @Test
    public void failedRefreshReportsUnauthorizedToTheHost() throws Exception {
        YouPinServiceTest.HOST.refreshOk = false;
        int before = YouPinServiceTest.HOST.unauthorized;
        server.enqueue(new MockResponse().setResponseCode(401));
        send(new AtomicInteger());
        assertEquals(before + 1, YouPinServiceTest.HOST.unauthorized);
    }
}
