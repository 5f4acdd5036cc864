package com.xiaomi.youpin.youpin_network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        boolean refreshOk;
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
        return YouPinService.INSTANCE.getMOkHttpClient().newCall(new Request.Builder().url(server.url("/mtop/x")).build()).execute();
    }

    @Test
    public void unauthorizedIsRetriedWithTheHostsUserAgentsAfterTheTokenRefresh() throws Exception {
        HOST.refreshOk = true;
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("ok"));
        assertEquals("ok", get().body().string());
        assertEquals(2, server.getRequestCount());
        server.takeRequest();
        assertEquals("ua-test", server.takeRequest().getHeader("User-Agent"));
    }

    @Test
    public void failedRefreshHandsBackThe401AndReportsUnauthorized() throws Exception {
        HOST.refreshOk = false;
        int before = HOST.unauthorized;
        server.enqueue(new MockResponse().setResponseCode(401));
        assertEquals(401, get().code());
        assertEquals(1, server.getRequestCount());
        assertEquals(before + 1, HOST.unauthorized);
    }
}
