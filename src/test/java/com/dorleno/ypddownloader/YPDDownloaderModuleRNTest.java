/*
 * Robolectric tests of the downloader module against an OkHttp MockWebServer. A zip whose MD5
 * matches is downloaded and unzipped; an MD5 mismatch or an HTTP error fails. A failed download is
 * not reused the next time, an extensionless URL still unzips when asked to, and unzipping a
 * missing file fails. Each call's callback arguments go into results, and awaitResult waits for
 * the single answer. Result maps hold error.code, which is 1 on success and -1 on failure, and an
 * unzip also returns result.folderPath.
 */
package com.dorleno.ypddownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.xiaomi.mirn_sdk.utils.MD5Utils;
import com.dorleno.ypddownloader.duplo.rn.YPDDownloaderModuleRN;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** "YPDDownloaderModule" called as the JS bridge calls it: download with MD5 check, unzip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDDownloaderModuleRNTest {

    /**
     * Started in setUp and shut down in tearDown. JUnit builds a new instance for each test, so
     * each test gets its own server and response queue.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<Object[]> results = new ArrayList<>();
    private YPDDownloaderModuleRN module;

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        module = new YPDDownloaderModuleRN(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds an in-memory zip holding one UTF-8 text entry. Closing the stream writes the
     * archive's central directory, without which the bytes would not be a readable zip.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> awaitResult() throws InterruptedException {
        // Polls for the answer: idles the main looper so posted callbacks run, then sleeps 10 ms,
        // for up to 300 rounds (about 3 s plus idling time) until a result arrives. Exactly one
        // answer must be present afterwards.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        return ((ReadableMap) results.get(0)[0]).toHashMap();
    }

    @SuppressWarnings("unchecked")
    private static int code(Map<String, Object> result) {
        // Numbers crossing the bridge are doubles, so the code is read as a Number and narrowed to
        // int.
        return ((Number) ((Map<String, Object>) result.get("error")).get("code")).intValue();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadsChecksMd5AndUnzips() throws Exception {
        byte[] body = zip("index.txt", "hello");
        File tmp = File.createTempFile("bundle", ".zip");
        new FileOutputStream(tmp).write(body);
        // The expected hash comes from the same bytes the server will send, written to a temp
        // file, so only a changed download can fail the check.
        String md5 = MD5Utils.fileMD5(tmp);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));

        module.download(JavaOnlyMap.of("url", server.url("/bundle.zip").toString(), "md5", md5, "needUnzip", true),
                args -> results.add(args));
        Map<String, Object> result = awaitResult();
        assertEquals(1, code(result));
        String folder = (String) ((Map<String, Object>) result.get("result")).get("folderPath");
        assertTrue(new File(folder, "index.txt").isFile());
    }

    @Test
    public void md5MismatchFails() throws Exception {
        server.enqueue(new MockResponse().setBody("not the file"));
        // The served text does not have this hash, so the download must be rejected.
        module.download(JavaOnlyMap.of("url", server.url("/other.zip").toString(), "md5", "0123456789abcdef0123456789abcdef"),
                args -> results.add(args));
        assertEquals(-1, code(awaitResult()));
    }

    @Test
    public void md5MismatchIsNotTakenFromTheCacheNextTime() throws Exception {
        String url = server.url("/again.zip").toString();
        server.enqueue(new MockResponse().setBody("not the file"));
        // Two identical responses are queued, one for each call, because the second call is
        // expected to go back to the server rather than reuse the rejected file.
        server.enqueue(new MockResponse().setBody("not the file"));
        module.download(JavaOnlyMap.of("url", url, "md5", "0123456789abcdef0123456789abcdef"), args -> results.add(args));
        assertEquals(-1, code(awaitResult()));
        // Cleared so that the exactly-one check in awaitResult applies to the second call alone.
        results.clear();
        module.download(JavaOnlyMap.of("url", url, "md5", "0123456789abcdef0123456789abcdef"), args -> results.add(args));
        assertEquals(-1, code(awaitResult()));
    }

    @Test
    public void errorStatusFails() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        // No md5 is given, so the failure comes from the 404 status alone.
        module.download(JavaOnlyMap.of("url", server.url("/missing.zip").toString()), args -> results.add(args));
        assertEquals(-1, code(awaitResult()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bundleWithoutExtensionUnzips() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("index.txt", "hello"))));
        module.download(JavaOnlyMap.of("url", server.url("/bundle").toString(), "needUnzip", true),
                args -> results.add(args));
        Map<String, Object> result = awaitResult();
        assertEquals(1, code(result));
        String folder = (String) ((Map<String, Object>) result.get("result")).get("folderPath");
        assertTrue(new File(folder, "index.txt").isFile());
    }

    @Test
    public void unzipOfMissingFileFails() throws Exception {
        // unzipFile is called on its own, without a download, and a path to no file answers with
        // code -1.
        module.unzipFile(JavaOnlyMap.of("filePath", "/nonexistent/a.zip"), args -> results.add(args));
        assertEquals(-1, code(awaitResult()));
    }
}
