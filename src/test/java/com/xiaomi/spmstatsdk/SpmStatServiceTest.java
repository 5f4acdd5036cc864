/*
 * Runs the spm stat pipeline against a local JDK HttpServer on a free port. setUp builds a
 * SpmStatManager whose upload URL points at /store on that server. Its params provider reports the
 * spm closed according to the closed field. SpmStatServiceTrigger.onTouch starts SpmStatService
 * with an intent; the test picks that intent out of the started services, runs the service by hand
 * and parses the posted body as a protobuf Request. Other tests check that a closed spm starts no
 * service, and that an event sent to the app's own upload address leaves no cached upload file.
 */
package com.xiaomi.spmstatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.spmstatsdk.data.FileCacheController;
import com.xiaomi.spmstatsdk.data.LogController;
import com.xiaomi.spmstatsdk.data.ProtoSpmMsg;
import com.xiaomi.spmstatsdk.definition.AbsDynamicParamsProvider;
import com.xiaomi.spmstatsdk.service.SpmStatService;
import com.xiaomi.spmstatsdk.service.SpmStatServiceTrigger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpmStatServiceTest {
    /**
     * Request bodies received by the /store handler, in order of arrival. The blocking queue lets
     * a test wait up to 10 s for the service's upload.
     */
    private final LinkedBlockingQueue<byte[]> posted = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Application app;
    /**
     * Read by isCloseSpm on every call, so setting it inside a test changes the answer without
     * rebuilding the manager.
     */
    private boolean closed;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // upload URL is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/store", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            posted.add(body.toByteArray());
            // Length -1 sends status 200 with no response body; close then ends the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // as AppStartManagerJava.initDuploSpmSDK sets it up
        SpmStatConfig config = SpmStatConfig.Builder().setAppId(app.getPackageName()).setAppName("MiShop")
                .setUrl("http://localhost:" + server.getAddress().getPort() + "/store").setSpmA("MiShop_A").build();
        // createInstance runs in every setUp, so each test gets a manager aimed at that test's
        // server port and provider.
        SpmStatManager.createInstance(app, config).setDynamicParamsProvider(new AbsDynamicParamsProvider() {
            @Override
            public boolean isCloseSpm() {
                return closed;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The last event intent the trigger started (bind intents carry no event). */
    public static Intent lastServiceIntent() {
        // Drains the shadow application's queue of started services and keeps the last intent that
        // carries the SPM extra; bind intents lack it and are skipped. Returns null when no such
        // intent exists. Draining also empties the queue before later checks.
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.hasExtra(SpmStatServiceTrigger.SPM)) {
                intent = next;
            }
        }
        return intent;
    }

    @Test
    public void touchEventIsPostedAsProtobuf() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_time", "1700000000000");
        SpmStatServiceTrigger.onTouch("MiShop_A.home.banner.1", "scm9", params);
        Intent intent = lastServiceIntent();
        assertEquals(SpmStatService.class.getName(), intent.getComponent().getClassName());
        // No system starts the service here, so create and startCommand with flags 0 and start id
        // 1 run it directly on this intent.
        Robolectric.buildService(SpmStatService.class, intent).create().startCommand(0, 1);
        byte[] body = posted.poll(10, TimeUnit.SECONDS);
        // The body parses as a Request. Its first event holds TOUCH, the spm, the scm, and the
        // client_time param turned into the long 1700000000000.
        ProtoSpmMsg.Event event = ProtoSpmMsg.Request.parseFrom(body).getEvents(0);
        assertEquals("TOUCH", event.getEventType());
        assertEquals("MiShop_A.home.banner.1", event.getSpm());
        assertEquals("scm9", event.getScm());
        assertEquals(1700000000000L, event.getClientTime());
    }

    @Test
    public void closedSpmStartsNothing() {
        // Called only to empty the queue of started services, so the null check below sees nothing
        // but what this onTouch starts.
        lastServiceIntent();
        closed = true;
        SpmStatServiceTrigger.onTouch("a.b.c.d", "", null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shopsStatHostTakesTheEvent() throws Exception {
        com.xiaomi.shop.LocalServer.start();
        // the app's own upload address, as AppStartManagerJava.initDuploSpmSDK sets it
        SpmStatManager.createInstance(app, SpmStatConfig.Builder().setAppId(app.getPackageName()).setAppName("MiShop")
                .setUrl("https://stat.example/store").setSpmA("MiShop_A").build())
                .setDynamicParamsProvider(new AbsDynamicParamsProvider() {
                });
        // The manager is rebuilt for the app's own upload address with a provider that overrides
        // nothing, so this touch goes to that address.
        SpmStatServiceTrigger.onTouch("MiShop_A.home.banner.2", "", null);
        Robolectric.buildService(SpmStatService.class, lastServiceIntent()).create().startCommand(0, 1);
        // a refused event goes to the upload folder for later; a taken one leaves no file behind
        for (int i = 0; i < 30 && !FileCacheController.isHasUploadFile(); i++) {
            Thread.sleep(100);
        }
        assertFalse(FileCacheController.isHasUploadFile());
        assertEquals(0, new File(LogController.cacheFileDir).list().length);
    }
}
