/*
 * Runs MiRN's bundle pipeline against a local server. The pipeline fetches the bundle list,
 * downloads a module zip, checks the zip's MD5 against the list, unpacks it into the cache and
 * loads it into the React instance. The first test clears the channel's loading state through
 * reflection and asks for bundles again. It polls the main looper until the cached file exists,
 * then checks the version, the digest, the cache path and the JS emits. The second test wraps the
 * real network provider so the list carries an MD5 that does not match, and expects a failure with
 * nothing unpacked. The third test hands the cache handler a zip holding a tar whose folder exists
 * only in entry paths.
 */
package com.xiaomi.mirn.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.xiaomi.miot.store.api.MiotStoreApi;
import com.xiaomi.miot.store.common.manager.RNAppStoreApiManager;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.miot.store.mirn.RNConfig;
import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheHandler;
import com.xiaomi.mirn.bundle.cache.MiRNBundleCacheService;
import com.xiaomi.mirn.bundle.net.MiRNBaseRequest;
import com.xiaomi.mirn.bundle.utils.MiRNBundleUtils;
import com.xiaomi.mirn.channel.channel.MiRNAppInitEntry;
import com.xiaomi.mirn.channel.channel.MiRNChannel;
import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.env.api.callback.IMiRNCallback;
import com.xiaomi.mirn.env.api.outer.IMiRNNetFrameProvider;
import com.xiaomi.mirn.env.config.MiRNAppConfig;
import com.xiaomi.mirn.env.entity.MiRNBundleInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleDownloadInfo;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleRequestBean;
import com.xiaomi.mirn.env.entity.bundleload.MiRNBundleResponseBean;
import com.xiaomi.mirn.env.entity.bundleload.load.MiRNNetworkLoadRequest;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.net.net.MiRNNetDefaultOkhttpImpl;
import com.xiaomi.shop.LocalServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The bundle manager as the start runs it: bundle list from the bundle tree, zip download, MD5 check, cache; then the store API's JS events. */
@RunWith(RobolectricTestRunner.class)
public class MiRNBundleDownloadTest {
    /**
     * Runs once for the class, before any test method.
     */
    @BeforeClass
    public static void server() throws Exception {
        // before the application is made, so that the start's bundle request finds it
        LocalServer.start();
    }

    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    /** MiRN's per-app channel drops what it was loading and its init entry starts afresh. */
    private static void resetLoading() throws Exception {
        // The dispatcher and its getInstance are reached by reflection. The channel map is keyed
        // by app name, and its entry holds mChannel and mInit. If any of these names changes, the
        // lookup throws and the test fails.
        Class<?> libraryDispatcher = Class.forName("com.xiaomi.mirn.channel.MiRNInnerLibraryDispatcher");
        Method getInstance = libraryDispatcher.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object app = ((Map<?, ?>) field(getInstance.invoke(null), "mChannelMap")).get(RNConfig.APP_NAME);
        ((MiRNChannel) field(app, "mChannel")).reset();
        ((MiRNAppInitEntry) field(app, "mInit")).setInitialStatus(1);
    }

    /**
     * getDeclaredField looks only at the object's runtime class, not its superclasses, so a field
     * declared in a parent class throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Hex of the MD5 digest: 16 bytes become 32 lowercase characters. %02x prints a byte as
     * unsigned, so byte -1 gives "ff" and byte 5 gives "05".
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void startFetchesTheCommonBundleChecksItsMd5AndCachesIt() throws Exception {
        // the start's delayed work asks for the bundles once a process: asked again here as it does,
        // with the loading state an earlier test's start left (its posts dropped) cleared
        resetLoading();
        // Asks for the bundle list again after the reset, as the start's delayed work does.
        MiotStoreApi.getInstance().updateJSBundler();
        MiRNBundleInfo cached = null;
        // Polls up to 200 times with 100 ms sleeps, about 20 seconds. Each pass idles the main
        // looper so posted callbacks run, and the loop stops once the cache has an entry whose
        // bundle file is on disk.
        for (int i = 0; i < 200 && (cached == null || !MiRNFileUtils.isFileExist(cached.getBundlePathFileName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            cached = MiRNBundleCacheService.getInstance().getBundleInfo(RNConfig.APP_NAME, "common", false);
        }
        assertNotNull(cached);
        assertEquals("3.2.0", cached.getVersion());
        // the MD5 the list gave is that of the zip on the CDN, and the zip's bundle is unpacked where the cache says
        byte[] zip;
        // The zip is read again from the URL the cache recorded, and its digest is recomputed
        // here.
        try (InputStream in = new URL(cached.getUrl()).openStream()) {
            zip = in.readAllBytes();
        }
        assertEquals(md5(zip), cached.getMd5());
        String bundle = new String(Files.readAllBytes(new File(cached.getBundlePathFileName()).toPath()), StandardCharsets.UTF_8);
        // The unpacked bundle's text is used as the assertion message, so a failure shows what was
        // unpacked.
        assertTrue(bundle, bundle.contains("name:\"common\""));
        // The cache folder ends in app name, module and then MD5, so a bundle with a new MD5 lands
        // in a new folder.
        assertTrue(cached.getBundlePath().endsWith("mirn_bundles/production/com-xiaomi-shop/common/" + cached.getMd5()));

        // the common instance runs on that bundle: the store API's events reach its JS
        ReactContext js = null;
        // The instance manager may not exist yet, so the loop treats null as not ready. It polls
        // up to 100 times with 50 ms sleeps, about five seconds.
        for (int i = 0; i < 100 && js == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ReactInstanceManager manager = MiRNManager.getInstance().getReactInstanceManager(RNConfig.APP_NAME, null);
            js = manager != null ? manager.getCurrentReactContext() : null;
            Thread.sleep(50);
        }
        // The running context's source URL is the cached bundle file itself.
        assertEquals(cached.getBundlePathFileName(), js.getCatalystInstance().getSourceURL());
        WritableMap user = Arguments.createMap();
        user.putString("userId", "10001");
        RNAppStoreApiManager.getInstance().userStatusChange(user);
        boolean told = false;
        for (Object[] call : ((CatalystInstanceImpl) js.getCatalystInstance()).getJSCalls()) {
            // Once any recorded call is an emit of krh_userStatusChange, the |= keeps told true.
            told |= "emit".equals(call[1]) && "krh_userStatusChange".equals(((Object[]) call[2])[0]);
        }
        assertTrue(told);
    }

    @Test
    public void aZipWhoseMd5DiffersFromTheListIsRejectedAndNotUnpacked() throws Exception {
        // Called first, before the app's config is read from MiRNEnvManager.
        MiotStoreApi.getInstance();
        MiRNAppConfig config = MiRNEnvManager.getInstance().getConfig(RNConfig.APP_NAME);
        MiRNNetDefaultOkhttpImpl net = new MiRNNetDefaultOkhttpImpl(RNConfig.APP_NAME);
        // the bundle list as served, with the MD5 of the module's zip changed on the way
        IMiRNNetFrameProvider tampered = new IMiRNNetFrameProvider() {
            @Override
            public void getNetBundleInfo(MiRNBundleRequestBean request, IMiRNCallback<MiRNBundleResponseBean> callback) {
                net.getNetBundleInfo(request, new IMiRNCallback<MiRNBundleResponseBean>() {
                    @Override
                    public void onSuccess(MiRNBundleResponseBean response) {
                        // Overwrites the first module's MD5 before the request sees the list, so
                        // the downloaded zip's digest will not equal it.
                        response.getData().getModules().get(0).setMd5("0123456789abcdef0123456789abcdef");
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
            }

            @Override
            public boolean downloadBundle(MiRNNetworkLoadRequest request, IMiRNCallback<MiRNBundleDownloadInfo> callback) {
                return net.downloadBundle(request, callback);
            }

            @Override
            public List<MiRNBundleInfo> parseBuiltinBundleInfoJson(String appName, String json) {
                return null;
            }
        };
        MiRNBaseRequest request = new MiRNBaseRequest(config, tampered);
        String root = MiRNBundleUtils.getRootCachePath(config);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> failure = new AtomicReference<>();
        // Asks for module "dghd". Either callback counts the latch down once, and a failure
        // records its message.
        request.requestBundleInfo(null, request.createBundleInfoRequest("dghd", null), root, new IMiRNCallback<MiRNBundleInfo>() {
            @Override
            public void onSuccess(MiRNBundleInfo info) {
                done.countDown();
            }

            @Override
            public void onFailure(int code, String message) {
                failure.set(message);
                done.countDown();
            }
        });
        // Waits up to 30 seconds; if neither callback fires, await returns false and the test
        // fails.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The MD5 mismatch ends in onFailure with the message "loadBundle failed".
        assertEquals("loadBundle failed", failure.get());
        // The folder that the overwritten MD5 would name. Neither an unpacked bundle nor a zip at
        // the folder path with "zip" appended is left behind.
        File dir = new File(root, RNConfig.APP_NAME + "/dghd/0123456789abcdef0123456789abcdef");
        assertFalse(new File(dir, "index.android.bundle").exists());
        assertFalse(new File(dir.getPath() + "zip").exists());
    }

    @Test
    public void aBundleWhoseTarListsFilesInFoldersWithoutFolderEntriesIsUnpacked() throws Exception {
        // the bundle's zip holds a tar whose pictures sit in a folder that the tar names only in their paths
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        // Two tar entries whose contents are their own names; the second lies in a folder that has
        // no entry of its own.
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(tar)) {
            for (String name : new String[] {"index.android.bundle", "drawable-xxhdpi/icon.png"}) {
                byte[] data = name.getBytes(StandardCharsets.UTF_8);
                TarArchiveEntry entry = new TarArchiveEntry(name);
                entry.setSize(data.length);
                out.putArchiveEntry(entry);
                out.write(data);
                out.closeArchiveEntry();
            }
        }
        File dir = Files.createTempDirectory("bundle").toFile();
        // The zip sits at "1zip" beside the cache folder "1", the same naming that the
        // tampered-MD5 test checks for.
        File zip = new File(dir, "1zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip holds a single entry, dghd.tar.
            out.putNextEntry(new ZipEntry("dghd.tar"));
            out.write(tar.toByteArray());
        }
        MiRNNetworkLoadRequest request = new MiRNNetworkLoadRequest();
        request.setAppName(RNConfig.APP_NAME);
        request.setModule("dghd");
        // The MD5 is taken from the zip's bytes, so handlePackage's digest check passes.
        request.setMd5(md5(Files.readAllBytes(zip.toPath())));
        request.setZipCachePath(zip.getPath());
        request.setCacheDirPath(new File(dir, "1").getPath());
        // handlePackage must create the missing folder while it unpacks the tar.
        assertTrue(new MiRNBundleCacheHandler().handlePackage(request));
        assertTrue(new File(dir, "1/index.android.bundle").exists());
        // The picture's content is its own path, as written into the tar.
        assertEquals("drawable-xxhdpi/icon.png", new String(Files.readAllBytes(new File(dir, "1/drawable-xxhdpi/icon.png").toPath()), StandardCharsets.UTF_8));
    }
}
