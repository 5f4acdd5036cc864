package com.xiaomi.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xiaomi.shop2.account.lib.LoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The start's plugin setup, a sign-in, the main looper's run and the clean-up, as tests of the started app need them. */
public final class AppStart {

    private AppStart() {
    }

    /**
     * Makes sure the plugin provider is up: its process setup (which the start's plugin queue
     * otherwise runs at any time) clears a sign-in made before it once.
     */
    public static void settle() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.xiaomi.shop2.plugin.provider.PluginLoadProvider");
        if (client != null) {
            client.close();
        }
    }

    /**
     * Signs a test user of the server stand-in in as the sign-in does: the account server's
     * service sign-in (the password as passToken) gives the service token, which it returns. Waits for the app's
     * thread pool to write the sign-in's cookies for the API host, which the legacy requests send: a user's next
     * tap comes after them.
     */
    public static String signIn(String userId, String password) throws Exception {
        HttpURLConnection pass = (HttpURLConnection) new URL(
                "http://account.example/pass/serviceLogin?sid=eshopmobile").openConnection();
        pass.setInstanceFollowRedirects(false);
        pass.setRequestProperty("Cookie", "userId=" + userId + "; passToken=" + password);
        String token = pass.getHeaderField("Location").replaceFirst(".*auth=", "");
        settle();
        LoginManager.getInstance().onAccountLoginSucceed(userId, token, "security");
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field pool = com.xiaomi.shop2.util.ThreadPool.class.getDeclaredField("sExecutor");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
        await(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        return token;
    }

    /** The server's answer to a GET of that address with that cookie, as the app's requests send it. */
    public static String call(String url, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until done holds, five seconds at the most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first text view at or below v, shown or not, whose text is that text; null where there is none. */
    public static View find(View v, String text) {
        return first(v, text, false);
    }

    /** The first text view at or below v that is shown with that text; null where there is none. */
    public static View shown(View v, String text) {
        return first(v, text, true);
    }

    private static View first(View v, String text, boolean shownOnly) {
        if (v instanceof TextView && (!shownOnly || v.isShown()) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), text, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Plays Android for the services of one class that the app started: the first start creates the one
     * instance, each start is handed to it; other services' starts are dropped. Returns the instance.
     */
    public static <T extends Service> ServiceController<T> runServices(Class<T> type, ServiceController<T> running) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                running = running != null ? running : Robolectric.buildService(type, next).create();
                running.get().onStartCommand(next, 0, 1);
            }
        }
        return running;
    }

    /**
     * Installs the process lifecycle's provider (lifecycle-process's, which the manifest declares),
     * as Android does at a process start and this host does not: the start's process observers
     * then see the app come to the front and go.
     */
    public static void processLifecycle() {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.xiaomi.shop.lifecycle-process");
        if (client != null) {
            client.close();
        }
    }

    /**
     * The share manager is one for the process and drops a share while the sheet it last opened
     * shows: a test that opens the sheet closes it.
     */
    public static void closeShareSheet() {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (sheet instanceof com.xiaomi.shop.sharelib.dialog.BaseDialog && sheet.isShowing()) {
            ((com.xiaomi.shop.sharelib.dialog.BaseDialog) sheet).dismissNow();
        }
    }

    /** Each test's application installs its own Picasso; a process would do it once. */
    public static void releasePicasso() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
