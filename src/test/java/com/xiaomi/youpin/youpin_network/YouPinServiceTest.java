/*
 * Exercises YouPinService's OkHttp client against a MockWebServer, with a Host that answers as the
 * app's network dependency. setUp puts Host into the network config and, by reflection, into the
 * service's cached field, then starts the server; tearDown stops it. Two tests drive the 401 path
 * through a token refresh that either succeeds or is refused. The third builds its own
 * YouPinAuthHttpsManager and uses two latches to queue a request at the very moment the refresh
 * callback drains the queues.
 */
package com.xiaomi.youpin.youpin_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.youpin.youpin_network.retry.RNHttpEntity;
import com.xiaomi.youpin.youpin_network.retry.YouPinAuthHttpsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The store network client: its own user agents, and a 401 answered by a service token refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouPinServiceTest {

    /** The host side; YouPinService reads it once, so one instance serves every test. */
    static class Host implements NetWorkDependency {
        /**
         * Chooses whether the refresh reports success or failure; each test sets it first.
         */
        boolean refreshOk;
        /**
         * Counts onUnAuthorized calls. HOST is shared across tests, so the failure test compares
         * against the value it read beforehand.
         */
        int unauthorized;

        @Override public void onUnAuthorized() { unauthorized++; }
        @Override public boolean isTestEnv() { return true; }
        @Override public String getUserAgent() { return "ua-test"; }
        @Override public boolean isLogin() { return true; }
        @Override public String getUserId() { return "1"; }
        @Override public String getXUserAgent() { return "xua-test"; }

        @Override
        public void refreshAndSaveMiotStoreServiceToken(ServiceTokenCallback callback) {
            if (refreshOk) callback.onSuccess(); else callback.onFailure(-2007, "refused", true);
        }
    }

    static final Host HOST = new Host();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        NetworkConfigManager.getInstance().setNetworkConfig(new NetworkConfig.Builder(RuntimeEnvironment.getApplication())
                .setNetWorkDependency(HOST).build());
        // YouPinService reads the host once a process; an earlier test's app start may have been first
        java.lang.reflect.Field dependency = YouPinService.class.getDeclaredField("netWorkDependency");
        dependency.setAccessible(true);
        dependency.set(YouPinService.INSTANCE, HOST);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Response get() throws Exception {
        // Runs a blocking call through the service's client to the mock server and returns the
        // final response, after any retry the client makes.
        return YouPinService.INSTANCE.getMOkHttpClient().newCall(new Request.Builder().url(server.url("/mtop/x")).build()).execute();
    }

    @Test
    public void unauthorizedIsRetriedWithTheHostsUserAgentsAfterTheTokenRefresh() throws Exception {
        HOST.refreshOk = true;
        // Two replies are queued: the first request gets 401, and only a retry after the refresh
        // can reach "ok".
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("ok"));
        assertEquals("ok", get().body().string());
        assertEquals(2, server.getRequestCount());
        // The first taken request is the one answered 401; the next is the retry, whose User-Agent
        // must be the host's.
        server.takeRequest();
        assertEquals("ua-test", server.takeRequest().getHeader("User-Agent"));
    }

    @Test
    public void failedRefreshHandsBackThe401AndReportsUnauthorized() throws Exception {
        HOST.refreshOk = false;
        int before = HOST.unauthorized;
        // With a refused refresh, only one request reaches the server, the caller sees the
        // original 401, and the host's unauthorized count rises by exactly one.
        server.enqueue(new MockResponse().setResponseCode(401));
        assertEquals(401, get().code());
        assertEquals(1, server.getRequestCount());
        assertEquals(before + 1, HOST.unauthorized);
    }

    /** A request held back while a refresh runs is sent when the refresh ends, even if it is queued just as the queues are drained. */
    @Test
    public void requestHeldWhileTheRefreshEndsIsSentAfterIt() throws Exception {
        // Holds the refresh callback so the test decides when the refresh ends.
        NetWorkDependency.ServiceTokenCallback[] refresh = new NetWorkDependency.ServiceTokenCallback[1];
        NetworkConfigManager.getInstance().setNetworkConfig(new NetworkConfig.Builder(RuntimeEnvironment.getApplication())
                .setNetWorkDependency(new Host() {
                    @Override public void refreshAndSaveMiotStoreServiceToken(ServiceTokenCallback callback) { refresh[0] = callback; }
                }).build());
        // A fresh manager from its private constructor, so swapping its queue below touches no
        // other instance.
        Constructor<YouPinAuthHttpsManager> make = YouPinAuthHttpsManager.class.getDeclaredConstructor();
        make.setAccessible(true);
        YouPinAuthHttpsManager manager = make.newInstance();
        List<String> sent = new CopyOnWriteArrayList<>();
        boolean[] held = new boolean[1];
        CountDownLatch queueing = new CountDownLatch(1);
        CountDownLatch draining = new CountDownLatch(1);
        // The second request, made while the refresh is pending; held[0] records what
        // checkAndStoreRNRequest returns for it.
        Thread page = new Thread(() -> held[0] = manager.checkAndStoreRNRequest(false, new RNHttpEntity(null, null, null, () -> sent.add("held"))));
        // the held request reaches its queue while the refresh callback drains the queues
        Field delayed = YouPinAuthHttpsManager.class.getDeclaredField("mRNDelayRequests");
        delayed.setAccessible(true);
        // Replaces the delayed queue with a list whose add and clear hand off through two latches.
        // add signals queueing and waits up to 500 ms for the drain to begin. clear signals
        // draining and waits up to 2 s for the page thread to finish before it clears.
        delayed.set(manager, new CopyOnWriteArrayList<RNHttpEntity>() {
            @Override public boolean add(RNHttpEntity entity) {
                queueing.countDown();
                try { draining.await(500, TimeUnit.MILLISECONDS); } catch (InterruptedException e) { throw new AssertionError(e); }
                return super.add(entity);
            }
            @Override public void clear() {
                draining.countDown();
                try { page.join(2000); } catch (InterruptedException e) { throw new AssertionError(e); }
                super.clear();
            }
        });

        // The 401 request, expected to start the refresh; the host keeps its callback unanswered
        // in refresh[0].
        assertTrue(manager.checkAndStoreRNRequest(true, new RNHttpEntity(null, null, null, () -> sent.add("401"))));
        page.start();
        // Waits until the held request is inside add, so the refresh ends exactly while that
        // request is being queued.
        assertTrue(queueing.await(2, TimeUnit.SECONDS));
        refresh[0].onSuccess();
        page.join(2000);
        assertTrue(held[0]);
        // Each entity must run once, the 401 request first and the held one after it.
        assertEquals(java.util.Arrays.asList("401", "held"), sent);
    }
}
